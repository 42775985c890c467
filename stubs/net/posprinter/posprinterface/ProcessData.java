package net.posprinter.posprinterface;

import java.util.List;

/**
 * Stand-in for the printer SDK's data source (the SDK is served by no registry): the binder asks
 * it for the arrays to write, in order, on its worker thread.
 */
public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}

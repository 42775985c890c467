package net.posprinter.posprinterface;

/**
 * Stand-in for the printer SDK's callback (the SDK is served by no registry): the binder calls one
 * of the two on the main thread when its work is done.
 */
public interface UiExecute {
    void onsucess();

    void onfailed();
}

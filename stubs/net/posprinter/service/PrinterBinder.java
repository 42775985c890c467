package net.posprinter.service;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

/**
 * Stand-in for the printer SDK's binder (the SDK is served by no registry): one TCP connection to a
 * printer. Connecting and writing run in turn on one worker thread; the callbacks run on the main
 * thread.
 */
public class PrinterBinder {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Socket socket;

    public void connectNet(final String ip, final int port, final UiExecute execute) {
        worker.execute(() -> {
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                Socket connecting = new Socket();
                connecting.connect(new InetSocketAddress(ip, port), 3000);
                socket = connecting;
                report(execute, true);
            } catch (Exception e) {
                report(execute, false);
            }
        });
    }

    /**
     * Writes each array of processDataBeforeSend over the connection; fails without one, or when
     * the data or the write fails.
     */
    public void writeDataByYouself(final UiExecute execute, final ProcessData data) {
        worker.execute(() -> {
            try {
                if (socket == null) {
                    throw new IOException("not connected");
                }
                OutputStream out = socket.getOutputStream();
                for (byte[] bytes : data.processDataBeforeSend()) {
                    out.write(bytes);
                }
                out.flush();
                report(execute, true);
            } catch (Exception e) {
                report(execute, false);
            }
        });
    }

    private void report(final UiExecute execute, final boolean success) {
        main.post(() -> {
            if (success) {
                execute.onsucess();
            } else {
                execute.onfailed();
            }
        });
    }
}

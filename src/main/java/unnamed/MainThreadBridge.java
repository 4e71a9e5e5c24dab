/*
 * createTask stores the caller's listener and returns a ConnectTask that builds and starts a
 * Connection with a dispatcher instead of the listener itself. The dispatcher turns each callback
 * into a message for a Handler on the main Looper, where UiMessageHandler passes it to the
 * listener field, so the listener is called on the main thread. That field is shared: a later
 * createTask call replaces it, and messages still arriving from an earlier task then reach the
 * newer listener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadBridge {

    public Listener listener;
    public Connection connection;

    // 创建, 处理模式: 持有消息并转发
    class MessageDispatcher implements Listener {
        @Override
        public void onComplete(DownloadState status) {
            // The status rides in msg.obj, and the handler casts it back to DownloadState.
            handler.obtainMessage(UiMessageHandler.MSG_DONE, status).sendToTarget();
        }
    }

    class ProgressDispatcher implements ProgressListener {

        @Override
        public void onComplete(DownloadState status) {
            handler.obtainMessage(UiMessageHandler.MSG_DONE, status).sendToTarget();
        }

        @Override
        public void onProgress(int current, int total) {
            // Current and total travel in arg1 and arg2.
            handler.obtainMessage(UiMessageHandler.MSG_PROGRESS, current, total).sendToTarget();
        }
    }

    // 调度
    class ConnectTask implements Runnable {
        public String url;
        public Listener callback;
        public Context context;

        public String key;

        public ConnectTask() {
        }

        @Override
        public void run() {
            // Overwrites the outer connection field each time a task runs.
            connection = new Connection(url, key, callback);
            connection.start(context);
        }
    }

    // main thread executor
    public Handler handler = new Handler(Looper.getMainLooper(), new UiMessageHandler());

    // 接收
    class UiMessageHandler implements Handler.Callback {

        public static final int MSG_DONE = 1;
        public static final int MSG_PROGRESS = 2;

        @Override
        public boolean handleMessage(Message msg) {
            // Copies the field once so the null check and the call use the same listener.
            Listener listener1 = listener;
            if (listener1 == null) {
                return false;
            }

            if (MSG_DONE == msg.what) {
                try {
                    listener1.onComplete((DownloadState) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // If the current listener is not a ProgressListener, the cast throws and the exception
            // is caught and printed below.
            if (MSG_PROGRESS == msg.what) { // 进度
                try {
                    ((ProgressListener) listener1).onProgress(msg.arg1, msg.arg2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    public Runnable createTask(Context context, String url, String key, Listener callback) {
        Listener dispatcher = new MessageDispatcher();
        // Only a ProgressListener gets progress messages sent on its behalf.
        if (callback instanceof ProgressListener) {
            dispatcher = new ProgressDispatcher();
        }

        this.listener = callback;

        ConnectTask task = new ConnectTask();
        task.callback = dispatcher;
        task.context = context;
        task.url = url;
        task.key = key;

        return task;
    }

}

package com.ndk.manage;

import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务分发: queued XML requests to the platform server, sent one at a time by a worker thread;
 * the next goes out when the reply of the last arrived (or after TIMEOUT_MS). The link
 * connects by itself (to the address last set on NetManage). Replies reach the Handlers through
 * NetManage.
 */
public class TaskDispatcher implements Runnable {
    private static TaskDispatcher s_taskDispatcher;
    // 等待应答 ms
    private static final int TIMEOUT_MS = 10000;

    private final LinkedBlockingQueue<StructTask> m_queue = new LinkedBlockingQueue<>();
    // 正在等待应答的标签
    private String m_strWaitLabel;
    private Thread m_thread;

    public static synchronized TaskDispatcher getInstance() {
        if (s_taskDispatcher == null) {
            s_taskDispatcher = new TaskDispatcher();
        }
        return s_taskDispatcher;
    }

    public synchronized void addTask(StructTask structTask) {
        m_queue.offer(structTask);
        if (m_thread == null) {
            m_thread = new Thread(this, "TaskDispatcher");
            m_thread.setDaemon(true);
            m_thread.start();
        }
    }

    /**
     * Drops the tasks not sent yet.
     */
    public synchronized void clear() {
        m_queue.clear();
        m_strWaitLabel = null;
        notifyAll();
    }

    synchronized void onReply(String strLabel) {
        if (strLabel.equals(m_strWaitLabel)) {
            m_strWaitLabel = null;
            notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                StructTask structTask = m_queue.take();
                byte[] arrayXml = structTask.getResId() != 0
                        ? XmlDevice.setSimplePara(structTask.getSecondLabel(), structTask.getThirdLabel(), structTask.getMapLabel(), structTask.getResId())
                        : XmlDevice.setSimplePara(structTask.getSecondLabel(), structTask.getThirdLabel(), structTask.getMapLabel());
                synchronized (this) {
                    m_strWaitLabel = structTask.getThirdLabel();
                    NetManage.getSingleton().reqTap(arrayXml, structTask.getTapDef());
                    long s64End = System.currentTimeMillis() + TIMEOUT_MS;
                    while (m_strWaitLabel != null && System.currentTimeMillis() < s64End) {
                        wait(Math.max(1, s64End - System.currentTimeMillis()));
                    }
                    m_strWaitLabel = null;
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}

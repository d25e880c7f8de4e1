/*
 * Loads one page of conversation messages on a background thread, turns them into display packages
 * with time dividers and a history divider, and hands them to a listener. A content observer on
 * the conversation-message URI marks the loader dirty, so each change to stored messages triggers
 * another load pass. The thread starts only at the first setActivePage or loadBestPage call. The
 * history id is read when the thread starts; destroy saves the current last message id for the
 * next session and ends the cycle.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.taltevo.android.R;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.message.conversation.holder.DividerMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagePackageProvider {
    private static final String TAG = MessagePackageProvider.class.getSimpleName();

    // base field
    private Conversation conversation;
    private Context context;
    private ConversationConfig config;
    private OnDataLoadedListener onDataLoadedListener;
    /**
     * -1 means no page has been requested yet, so the first setActivePage with any real page
     * always triggers a load.
     */
    private int activePage = -1;
    private ContentObserver contentObserver;

    LoadThread loadThread;

    /**
     * 历史消息就是这条消息之前(包括自己)的消息都是老的消息
     * historyId 最近一条消息id
     */
    private int historyId;
    private MessagePackage historyDivider;

    public MessagePackageProvider(Context context, ConversationConfig config, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        this.config = config;

        // new Handler() binds to the constructing thread's Looper, so onChange runs there and only
        // flags the loader; the null check covers calls arriving after destroy has cleared
        // loadThread.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                if (loadThread == null) {
                    return;
                }
                loadThread.notifyDirty();
            }
        };

        context.getContentResolver()
                .registerContentObserver(CacheProvider.CacheUri.CONVERSATION_MESSAGE, true, contentObserver);

        // Created but not started here; setActivePage or loadBestPage starts it on first use.
        loadThread = new LoadThread();
    }

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    public OnDataLoadedListener getOnDataLoadedListener() {
        return onDataLoadedListener;
    }

    public void destroy() {
        // Saving the current last message id means everything up to now counts as history when
        // this conversation is next opened.
        saveHistoryId();
        onDataLoadedListener = null;

        context.getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        context = null;

        // finish wakes a waiting loop so run can see active == false and return.
        loadThread.finish();
        loadThread = null;
    }

    public void setActivePage(int activePage) {
        // Requesting the page already shown is ignored, so no extra reload happens.
        if (activePage == this.activePage) {
            return;
        }

        this.activePage = activePage;

        if (!loadThread.isAlive()) {
            loadThread.start();
        }
        loadThread.notifyDirty();
    }

    /**
     * 找到历史开始的指定页，否则为第一页
     */
    public void loadBestPage() {
        if (!loadThread.isAlive()) {
            loadThread.start();
        }

        loadThread.loadBestPage();
    }

    /**
     * A missing key yields -1; a stored value that is not numeric makes Integer.valueOf throw
     * NumberFormatException on the loader thread.
     */
    private void loadHistoryId() {
        String historyIdStr = conversation.getAssistInfoProvider()
                .getInfoValue(config.messageSession.getSessionIdentifier(), "history/id");
        if (historyIdStr != null) {
            historyId = Integer.valueOf(historyIdStr);
        } else {
            historyId = -1;
        }
    }

    private void saveHistoryId() {
        int lastMsgId = conversation.getLastConversationMessageId();

        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = config.messageSession.getSessionIdentifier();
        assistInfo.tagKey = "history/id";
        assistInfo.tagValue = String.valueOf(lastMsgId);
        conversation.getAssistInfoProvider().saveInfo(assistInfo);
    }

    /**
     * Appends packages to messagePackages and returns the list position of the history divider, or
     * -1 when none was added. Time dividers are measured from the last divider, not the previous
     * message: messages at 10:00, 10:03 and 10:07 get a divider before 10:00, none before 10:03,
     * and one before 10:07. Because lastDividerTime starts at 0, the first message always gets
     * one.
     */
    private int packMessage(List<MessagePackage> messagePackages, List<PathObject> pathObjectList) {
        int index = -1;
        Context context = this.context;
        if (context == null) {
            return index;
        }

        if (pathObjectList.size() == 0) {
            return index;
        }

        int size = pathObjectList.size();
        long lastDividerTime = 0;

        for (int i = 0; i < size; i++) {
            PathObject pathObject = pathObjectList.get(i);
            MessagePackage messagePackage = pathObject.getMessagePackage();
            ConversationMessage conversationMessage = pathObject.getConversationMessage();

            if (conversationMessage.createTime - lastDividerTime > 5 * 60 * 1000) {
                lastDividerTime = conversationMessage.createTime;
                messagePackages.add(
                        new MessagePackage(MessageHolderType.DIVIDER, new DividerMsg(DateUtils.formatMsgTime(conversationMessage.createTime, context)))
                );
            }

            // The built package is cached on the path object so later passes reuse it instead of
            // rebuilding.
            if (messagePackage == null) {
                messagePackage = ConversationUtils.getMessagePackage(context, conversationMessage);
                pathObject.setMessagePackage(messagePackage);
            }

            messagePackages.add(messagePackage);

            // 历史记录的最后一条消息，防止在最后显示
            if (pathObject.getConversationMessage()._id == historyId && i != size - 1) {
                if (historyDivider == null) {
                    historyDivider = new MessagePackage(MessageHolderType.DIVIDER, new DividerMsg(context.getString(R.string.conversation_msg_package_history_divider)));
                }

                index = messagePackages.size();
                messagePackages.add(historyDivider);
            }
        }

        return index;
    }

    /**
     * Runs a dirty-flag loop: each pass clears the flag, loads and packs the page, and drops the
     * result if the flag was set again meanwhile.
     */
    class LoadThread extends Thread {
        private boolean isDirty = true;
        private boolean active = true;
        private boolean loadBestPage;

        @Override
        public void run() {
            // 后台线程优先级
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            loadHistoryId();

            while (active) {
                if (!isDirty) {
                    synchronized (this) {
                        try {
                            // Re-checking under the lock stops a notify that lands between the
                            // outer check and wait() from being lost.
                            if (!isDirty && active) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    continue;
                }

                // Cleared before loading so that a change arriving during the load sets it again
                // and forces another pass.
                isDirty = false;

                int totalPage = conversation.getTotalPage();
                int activePage = MessagePackageProvider.this.activePage;

                if (loadBestPage) {

                    // Jumps to the page holding the history message; a result of 0 or less falls
                    // back to page 1.
                    activePage = conversation.findPage(historyId);

                    if (activePage <= 0) {
                        activePage = 1;
                    }

                    MessagePackageProvider.this.activePage = activePage;

                    loadBestPage = false;
                }

                List<PathObject> pathObjectList = conversation.getMessagesFromDB(MessagePackageProvider.this.activePage);

                // New data arrived while reading, so this result is stale and the loop reloads
                // instead of delivering it.
                if (isDirty) {
                    //说明数据有更新，需要通知去更新
                    continue;
                }

                List<MessagePackage> messagePackages = new ArrayList<>();

                // 历史记录
                int index = packMessage(messagePackages, pathObjectList);

                if (isDirty) {
                    //说明数据有更新，需要通知去更新
                    continue;
                }

                // Read once into a local because destroy can null the field from another thread.
                OnDataLoadedListener listener = onDataLoadedListener;
                if (listener != null) {
                    MessagePackage[] messagePackagesArray = new MessagePackage[messagePackages.size()];
                    messagePackages.toArray(messagePackagesArray);
                    listener.onDataLoad(totalPage, activePage, messagePackagesArray, index);
                }
            }
        }

        public synchronized void finish() {
            active = false;
            notifyAll();
        }

        public synchronized void notifyDirty() {
            isDirty = true;
            notifyAll();
        }

        public synchronized void loadBestPage() {
            loadBestPage = true;
            isDirty = true;
            notifyAll();
        }
    }

    public interface OnDataLoadedListener {

        /**
         * historyDivider is the index of the history divider in messagePackage, or -1 when none
         * was added.
         */
        void onDataLoad(int totalPage, int activePage, MessagePackage[] messagePackage, int historyDivider);

        void onAssistInfoChanged();
    }

}

/*
 * Holds the app's single binding to the message-sending service and hands its binder to callers.
 * bindMsgService binds once, tells an optional listener about connect and disconnect events, and
 * installs a death recipient that unbinds and rebinds when the service's binder dies.
 * getMessageManage returns the live binder only while connected and otherwise an
 * EmptySendMessageService, so callers always get an object to call. isServiceConnection,
 * mMsgBinder and mMsgConnection are shared between the binder callbacks and these public methods.
 */
package com.brirevan.deal.message.serve;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.serve.interfaces.IMessageServe;
import com.brirevan.deal.message.service.EmptySendMessageService;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.log.LogUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MessageServeImpl implements IMessageServe
{

    private static final String TAG = "MessageServeImpl";
    private static volatile MessageServeImpl mMessageServeImpl;

    private ISendMessageService mMsgBinder;
    private ServiceConnection mMsgConnection;
    private IBinder.DeathRecipient mDeathRecipient;
    /**
     * Set true on connect and false on disconnect or unbind; while it is true, a new bind request
     * returns at once.
     */
    private boolean isServiceConnection;


    /**
     * The context argument is not kept; the service is bound later with the context passed to
     * bindMsgService.
     */
    private MessageServeImpl(Context context)
    {
    }

    public static MessageServeImpl getInstance(Context context)
    {
        if (mMessageServeImpl == null)
        {
            synchronized (MessageServeImpl.class)
            {
                if (mMessageServeImpl == null)
                {
                    mMessageServeImpl = new MessageServeImpl(context);
                }
            }
        }
        return mMessageServeImpl;
    }

    public boolean isServiceConnection()
    {
        return isServiceConnection;
    }

    /**
     * 绑定消息服务
     *
     * @param context 上下文
     */
    public void bindMsgService(Context context)
    {
        bindMsgService(context, null);
    }

    /**
     * 绑定消息服务，监听服务绑定状态变化
     *
     * @param context                   上下文
     * @param serviceConnectListener    service绑定监听器
     */
    public void bindMsgService(Context context, MessageServiceConnectListener serviceConnectListener)
    {
        if (serviceConnectListener == null)
        {
            LogUtil.d(TAG, "serviceConnectListener is null");
        }

        // The listener is held weakly so the long-lived connection callbacks do not keep it alive;
        // if it has been collected, events are only logged.
        @SuppressWarnings("unchecked")
        final WeakReference<MessageServiceConnectListener> weakListener =
                new WeakReference(serviceConnectListener);

        // When already connected, no new bind is made and the listener is called synchronously.
        if (isServiceConnection)
        {
            if (serviceConnectListener != null)
            {
                LogUtil.i(TAG, "message service connected，callback onServiceConnected");
                serviceConnectListener.onServiceConnected();
            }
            return;
        }

        Intent intent = new Intent(WeiChatApp.getAppContext(), MsgService.class);
        intent.setAction("com.brirevan.weichat.ACTION_MSG_SERVICE_BIND");

        // A binding made by an earlier call that has not connected is released before it is replaced.
        if (mMsgConnection != null)
        {
            try
            {
                context.getApplicationContext().unbindService(mMsgConnection);
            } catch (IllegalArgumentException e)
            {
                LogUtil.w(TAG, "messageServeImpl previous connection not bound", e);
            }
        }

        // 指定了Death监听，当发生Crash时会调用Death进行重新绑定
        mDeathRecipient = new IBinder.DeathRecipient()
        {
            @Override
            public void binderDied()
            {
                // Unbinds through unBindMsgService, which acts only while isServiceConnection is
                // still true, then binds again with the same intent and connection object on the
                // application context.
                unBindMsgService(WeiChatApp.getAppContext());
                WeiChatApp.getAppContext().bindService(intent, mMsgConnection, Context.BIND_AUTO_CREATE);
            }
        };
        mMsgConnection = new ServiceConnection()
        { // 微聊服务
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                LogUtil.i(TAG, "onServiceConnected: ComponentName: " + name);
                isServiceConnection = true;
                try
                {
                    // The death link is made on every connection, so a dying service binder
                    // triggers the rebind in mDeathRecipient.
                    service.linkToDeath(mDeathRecipient, 0); // 关注 Binder 的死亡情况
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                if (!(service instanceof ISendMessageService))
                {
                    LogUtil.e(TAG, "类型异常 onServiceConnected : name = [" + name + "], service = [" + service + "]");
                    return;
                }
                mMsgBinder = (ISendMessageService) service;
                MessageServiceConnectListener listener = weakListener.get();
                if (listener == null)
                {
                    LogUtil.d(TAG, "onServiceConnected but MessageServiceConnectListener is null");
                    return;
                }
                listener.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                isServiceConnection = false;
                LogUtil.i(TAG, "onServiceDisconnected: ComponentName: " + name);
                MessageServiceConnectListener listener = weakListener.get();
                if (listener == null)
                {
                    LogUtil.d(TAG, "onServiceDisconnected but MessageServiceConnectListener is null");
                    return;
                }
                listener.onServiceDisconnected();
            }
        };
        // bindService's boolean result is only logged.
        boolean existMessageServer = context.getApplicationContext().bindService(intent,
                mMsgConnection, Context.BIND_AUTO_CREATE);// 绑定消息服务
        LogUtil.i(TAG, "messageServeImpl bindResult: " + existMessageServer);
    }

    public void unBindMsgService(Context context)
    {
        try
        {
            // Nothing is unbound unless a connection exists and is marked connected; any exception
            // from unbinding is caught and logged.
            if (mMsgConnection != null && isServiceConnection)
            {
                releaseDeathRecipient(mDeathRecipient);
                context.getApplicationContext().unbindService(mMsgConnection);
                isServiceConnection = false;
                LogUtil.i(TAG, "messageServeImpl unBindMsgService ");
            } else
            {
                LogUtil.i(TAG, "messageServeImpl unBindMsgService but mMsgConnection is null ");
            }
        } catch (Exception e)
        {
            LogUtil.w(TAG, "messageServeImpl unBindMsgService fail", e);
        }
    }

    /**
     * 释放deathRecipient
     * @param deathRecipient
     */
    public void releaseDeathRecipient(IBinder.DeathRecipient deathRecipient)
    {
        LogUtil.i(TAG, "releaseDeathRecipient = " + deathRecipient);
        // mMsgBinder is cast to IBinder because it is the same object received in
        // onServiceConnected. The finally block clears it whether or not unlinking succeeds, so
        // getMessageManage returns the empty service afterwards.
        if (deathRecipient != null && mMsgBinder != null)
        {
            try
            {
                ((IBinder) mMsgBinder).unlinkToDeath(deathRecipient, 0);
            } catch (Exception e)
            {
                LogUtil.e(TAG, "unlinkToDeath error = " + e);
                e.printStackTrace();
            } finally
            {
                mMsgBinder = null;
            }
        } else
        {
            LogUtil.d(TAG, "releaseDeathRecipient : deathRecipient or mMsgBinder is null");
        }
    }

    @Override
    public ISendMessageService getMessageManage()
    {
        // Callers never receive null; while disconnected they get a fresh EmptySendMessageService.
        if (!isServiceConnection || mMsgBinder == null)
        {
            LogUtil.w(TAG, "getMessageManage but is not connected");
            return new EmptySendMessageService();
        }
        return mMsgBinder;
    }

    /**
     * 发送消息 EventBus
     *
     * @param activity 消息
     * @param type     事件类型
     */
    public void sendEventBus(ChatMsg activity, int type)
    {
        // Wraps the message and event type in a ChatData and posts it on the default EventBus, so
        // every subscriber to ChatData receives it.
        ChatData eventData = new ChatData();
        eventData.setData(activity);
        eventData.setType(type);
        EventBus.getDefault().post(eventData);
    }

    /**
     * 消息服务连接监听器
     */
    public interface MessageServiceConnectListener
    {
        /**
         * 消息服务绑定成功
         */
        void onServiceConnected();

        /**
         * 消息服务断开连接
         */
        void onServiceDisconnected();
    }
}

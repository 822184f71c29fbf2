/*
 * Declares a listener contract that lets one process deliver events to a listener object in
 * another over Binder. The events are a start notice, partial and final text, and a recognized
 * event carrying two ints, a string and an optional RecogResult. Stub is the receiving side: its
 * onTransact decodes each transaction code and calls the matching method. Proxy is the sending
 * side: it packs the arguments into a Parcel and waits for the reply. For onRecognized the
 * RecogResult travels both ways, so the receiver's copy is written into the reply and read back
 * into the sender's object.
 */
package com.brirevan.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackResultListener extends IInterface
{

    public abstract void onPartialResult(String s)
            throws RemoteException;

    public abstract void onFinalResult(String s)
            throws RemoteException;

    public abstract void onStart()
            throws RemoteException;

    /**
     * The two ints and the string pass through unchanged. The RecogResult may be null and is an
     * in-out argument that is refreshed from the reply after the call.
     */
    public abstract void onRecognized(int i, int j, String s, RecogResult recogresult)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements ICallbackResultListener
    {

        /**
         * These codes are shared by onTransact and Proxy and must stay paired with the same
         * methods on both sides.
         */
        static final int TRANSACTION_onPartialResult = 1;
        static final int TRANSACTION_onFinalResult = 2;
        static final int TRANSACTION_onStart = 3;
        static final int TRANSACTION_onRecognized = 4;
        private static final String DESCRIPTOR = "com.brirevan.speech.ICallbackResultListener";

        public Stub()
        {
            attachInterface(this, "com.brirevan.speech.ICallbackResultListener");
        }

        /**
         * Returns null for a null binder, the local listener when it lives in this process, and
         * otherwise a new Proxy around the binder.
         */
        public static ICallbackResultListener asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.brirevan.speech.ICallbackResultListener");
            if (iinterface != null && (iinterface instanceof ICallbackResultListener))
                return (ICallbackResultListener) iinterface;
            else
                return new Proxy(ibinder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                throws RemoteException
        {
            // Declared before the switch because only case 4 assigns and uses it.
            RecogResult recogresult;
            switch (i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // INTERFACE_TRANSACTION: reply with the interface descriptor
            case 1598968902:
                parcel1.writeString("com.brirevan.speech.ICallbackResultListener");
                return true;

            case 1:
                parcel.enforceInterface("com.brirevan.speech.ICallbackResultListener");
                onPartialResult(parcel.readString());
                parcel1.writeNoException();
                return true;

            case 2:
                parcel.enforceInterface("com.brirevan.speech.ICallbackResultListener");
                onFinalResult(parcel.readString());
                parcel1.writeNoException();
                return true;

            case 3:
                parcel.enforceInterface("com.brirevan.speech.ICallbackResultListener");
                onStart();
                parcel1.writeNoException();
                return true;

            case 4:
                parcel.enforceInterface("com.brirevan.speech.ICallbackResultListener");
                int k = parcel.readInt();
                int l = parcel.readInt();
                String s = parcel.readString();
                // A leading int marks whether a RecogResult follows. A value of 0 means null; any
                // other value means one was written, and createFromParcel reads it.
                if (parcel.readInt() != 0)
                    recogresult = com.brirevan.speech.RecogResult.CREATOR.createFromParcel(parcel);
                else
                    recogresult = null;
                // Here recogresult is a new object built from the parcel, not the caller's own, so
                // changes made inside onRecognized reach the caller only through the reply.
                onRecognized(k, l, s, recogresult);
                parcel1.writeNoException();
                // the result is passed both ways, so it is written back to the caller
                if (recogresult != null)
                {
                    parcel1.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks this write
                    // as a return value.
                    recogresult.writeToParcel(parcel1, 1);
                } else
                {
                    parcel1.writeInt(0);
                }
                return true;
            }
        }

        /**
         * Sending side of the listener. Each method writes the token and arguments, makes a
         * blocking two-way transact, rethrows reported exceptions through readException and
         * recycles both parcels in finally.
         */
        private static class Proxy
                implements ICallbackResultListener
        {

            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.brirevan.speech.ICallbackResultListener";
            }

            @Override
            public void onPartialResult(String s)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.ICallbackResultListener");
                    parcel.writeString(s);
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onFinalResult(String s)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.ICallbackResultListener");
                    parcel.writeString(s);
                    remote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onStart()
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.ICallbackResultListener");
                    remote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onRecognized(int i, int j, String s, RecogResult recogresult)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.ICallbackResultListener");
                    // The argument order must match the reads in onTransact case 4: two ints, the
                    // string, then the presence int and the result.
                    parcel.writeInt(i);
                    parcel.writeInt(j);
                    parcel.writeString(s);
                    if (recogresult != null)
                    {
                        parcel.writeInt(1);
                        // Flag 0 writes the result as a plain argument.
                        recogresult.writeToParcel(parcel, 0);
                    } else
                    {
                        parcel.writeInt(0);
                    }
                    remote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                    // A nonzero int in the reply means the receiver sent its copy back, and
                    // readFromParcel overwrites the caller's RecogResult with it in place.
                    if (parcel1.readInt() != 0)
                        recogresult.readFromParcel(parcel1);
                }
                finally
                {
                    // The finally block recycles both parcels even if transact, readException or
                    // readFromParcel throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

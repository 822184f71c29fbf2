/*
 * Declares a speech-recognition service contract that can be called across processes over Android
 * Binder. A caller turns a service IBinder into an IAsrInterface with Stub.asInterface. In the
 * same process it gets the service object itself; otherwise it gets a Proxy that packs each call
 * into a Parcel, sends it with a numeric transaction code and unpacks the reply. On the service
 * side, Stub.onTransact reads that code, checks the interface token, calls the matching abstract
 * method and writes the reply. Listeners passed to registerCallback or unregisterCallback cross
 * the boundary as binders and are turned back into ICallbackResultListener objects on the service
 * side.
 */
package com.brirevan.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAsrInterface extends IInterface
{

    public abstract void startRecognition() throws RemoteException;

    public abstract void registerCallback(ICallbackResultListener icallbackresultlistener) throws RemoteException;

    /**
     * The string is passed through unchanged, and a null string survives the trip as null through
     * Parcel.writeString and readString.
     */
    public abstract void setParameter(String s) throws RemoteException;

    /**
     * Sent over the wire as an int: the Proxy writes 1 for true and 0 for false.
     */
    public abstract void setEnabled(boolean flag) throws RemoteException;

    public abstract void stopRecognition() throws RemoteException;

    public abstract void unregisterCallback(ICallbackResultListener icallbackresultlistener) throws RemoteException;

    public abstract String getVersion() throws RemoteException;

    public abstract void cancelRecognition() throws RemoteException;

    /**
     * Service-side base class: a service extends Stub and implements the abstract methods, and
     * Binder delivers incoming calls to onTransact.
     */
    public static abstract class Stub extends Binder
            implements IAsrInterface
    {

        /**
         * These transaction codes are shared by Stub.onTransact and Proxy. Each Proxy method sends
         * the code whose case in onTransact calls the same method, so renumbering only one side
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_startRecognition = 3;
        static final int TRANSACTION_setParameter = 4;
        static final int TRANSACTION_setEnabled = 5;
        static final int TRANSACTION_stopRecognition = 6;
        static final int TRANSACTION_getVersion = 7;
        static final int TRANSACTION_cancelRecognition = 8;
        /**
         * The descriptor string is repeated literally at each use below. The token the Proxy
         * writes and the one onTransact enforces must be equal, or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.brirevan.speech.IAsrInterface";

        public Stub()
        {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface on this binder returns it and asInterface can skip the Proxy
            // within the same process.
            attachInterface(this, "com.brirevan.speech.IAsrInterface");
        }

        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and implements this interface. Otherwise it wraps the binder in a new Proxy, and
         * a fresh Proxy is created on every such call.
         */
        public static IAsrInterface asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.brirevan.speech.IAsrInterface");
            if (iinterface != null && (iinterface instanceof IAsrInterface))
                return (IAsrInterface) iinterface;
            else
                return new Proxy(ibinder);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * parcel is the request, parcel1 is the reply and j carries the call flags. Returns true
         * for the codes handled here and hands any other code to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                throws RemoteException
        {
            switch (i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // INTERFACE_TRANSACTION: reply with the interface descriptor
            case 1598968902:
                parcel1.writeString("com.brirevan.speech.IAsrInterface");
                return true;

            case 1:
                // enforceInterface reads the token the Proxy wrote first and throws if it names
                // another descriptor; it also leaves the read position at the arguments.
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                // If the caller sent null, readStrongBinder yields null and asInterface passes
                // null on to registerCallback.
                registerCallback(ICallbackResultListener.Stub.asInterface(parcel.readStrongBinder()));
                // writeNoException must precede any return value, because the Proxy calls
                // readException before it reads anything else from the reply.
                parcel1.writeNoException();
                return true;

            case 2:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                unregisterCallback(ICallbackResultListener.Stub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;

            case 3:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                startRecognition();
                parcel1.writeNoException();
                return true;

            case 4:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                setParameter(parcel.readString());
                parcel1.writeNoException();
                return true;

            case 5:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                // Any nonzero int counts as true, which matches the 1 or 0 the Proxy writes.
                setEnabled(0 != parcel.readInt());
                parcel1.writeNoException();
                return true;

            case 6:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                stopRecognition();
                parcel1.writeNoException();
                return true;

            case 7:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                // The result is written after the no-exception marker, the same order in which
                // Proxy.getVersion reads the reply back.
                String s = getVersion();
                parcel1.writeNoException();
                parcel1.writeString(s);
                return true;

            case 8:
                parcel.enforceInterface("com.brirevan.speech.IAsrInterface");
                cancelRecognition();
                parcel1.writeNoException();
                return true;
            }
        }

        /**
         * Client-side implementation. Every method obtains a request and a reply Parcel and writes
         * the token and arguments. It then blocks in transact with flags 0, a two-way call, and
         * rethrows through readException any exception the service reported. Both parcels are
         * recycled in finally.
         */
        private static class Proxy
                implements IAsrInterface
        {

            /**
             * The binder of the remote service; asBinder hands back this object rather than the
             * Proxy.
             */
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
                return "com.brirevan.speech.IAsrInterface";
            }

            @Override
            public void registerCallback(ICallbackResultListener icallbackresultlistener)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    IBinder ibinder;
                    // A null listener is sent as a null binder. Otherwise its asBinder is sent, so
                    // a Stub listener crosses as itself and a Proxy listener forwards the binder
                    // it wraps.
                    if (icallbackresultlistener != null)
                        ibinder = icallbackresultlistener.asBinder();
                    else
                        ibinder = null;
                    parcel.writeStrongBinder(ibinder);
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void unregisterCallback(ICallbackResultListener icallbackresultlistener)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    IBinder ibinder;
                    if (icallbackresultlistener != null)
                        ibinder = icallbackresultlistener.asBinder();
                    else
                        ibinder = null;
                    parcel.writeStrongBinder(ibinder);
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
            public void startRecognition()
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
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
            public void setParameter(String s)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    parcel.writeString(s);
                    remote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setEnabled(boolean flag)
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    // The boolean travels as 1 or 0, and onTransact case 5 turns any nonzero value
                    // back into true.
                    parcel.writeInt(((flag) ? 1 : 0));
                    remote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void stopRecognition()
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    remote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getVersion()
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s;
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    remote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                    // The string is read only after readException succeeds, matching the order in
                    // which the Stub writes the reply.
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public void cancelRecognition()
                    throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.brirevan.speech.IAsrInterface");
                    remote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}

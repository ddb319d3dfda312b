/*
 * Client-side proxy over a bound IBinder that sends two numbered transactions to a remote service
 * and unpacks their replies. Each call obtains a request and a reply Parcel, writes an interface
 * token, blocks in transact, rethrows any exception the service wrote, reads one typed value, and
 * recycles both parcels in finally, even when transact throws.
 */
package com.welriren.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welriren.impl.Constants;

/**
 * 代理实现，代理IBinder服务实现，用来调用IBinder中的服务方法
 */
public final class RemoteInterfaceProxy implements IInterface {

    /**
     * The binder every call goes through; the constructor sets it and asBinder returns it
     * unchanged.
     */
    private IBinder remote;

    public RemoteInterfaceProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Reads the identifier string from the remote service
     * @throws RemoteException
     */
    public final String getIdentifier() throws RemoteException {

        // 创建对象
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        // 序列化数据
        try {
            // 传输本地令牌，目的有二：其一表明身份，其二是作为RPC调用的验证
            data.writeInterfaceToken(Constants.ID_INTERFACE_TOKEN);
            // 传输调用指令，并传递数据
            remote.transact(TRANSACTION_getIdentifier, data, reply, 0);

            // readException must come before the value read, because the reply starts with the
            // status header that it consumes and rethrows from.
            reply.readException();
            return reply.readString();
        } finally {
            // 一次Transact结束，清空数据，保存内存空间
            reply.recycle();
            data.recycle();
        }

    }

    public final boolean isTrackingLimited() throws RemoteException {
        boolean ret = false;

        // 创建对象
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        // 序列化数据
        try {
            // Uses a different token from getIdentifier, then writes the int 1 as the call's
            // argument.
            data.writeInterfaceToken(Constants.LIMIT_INTERFACE_TOKEN);
            data.writeInt(1);
            remote.transact(TRANSACTION_isTrackingLimited, data, reply, 0);
            reply.readException();
            ret = 0 != reply.readInt();
        } finally {
            // 一次Transact结束，清空数据，保存内存空间
            reply.recycle();
            data.recycle();
        }
        return ret;
    }


    /**
     * Message operator
     */
    static final int TRANSACTION_getIdentifier = (IBinder.FIRST_CALL_TRANSACTION + 0);
    /**
     * The codes are offsets 0 and 1 from FIRST_CALL_TRANSACTION, and the service must map the same
     * offsets to these two calls.
     */
    static final int TRANSACTION_isTrackingLimited = (IBinder.FIRST_CALL_TRANSACTION + 1);

}

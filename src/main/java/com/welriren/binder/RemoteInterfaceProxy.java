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
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();

        // 序列化数据
        try {
            // 传输本地令牌，目的有二：其一表明身份，其二是作为RPC调用的验证
            localParcel1.writeInterfaceToken(Constants.ID_INTERFACE_TOKEN);
            // 传输调用指令，并传递数据
            remote.transact(TRANSACTION_Function1, localParcel1, localParcel2, 0);

            localParcel2.readException();
            String ret1 = localParcel2.readString();
            return ret1;
        } finally {
            // 一次Transact结束，清空数据，保存内存空间
            localParcel2.recycle();
            localParcel1.recycle();
        }

    }

    public final boolean isTrackingLimited() throws RemoteException {
        boolean ret = false;

        // 创建对象
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();

        // 序列化数据
        try {
            localParcel1.writeInterfaceToken(Constants.LIMIT_INTERFACE_TOKEN);
            localParcel1.writeInt(1);
            remote.transact(TRANSACTION_Function2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            ret = 0 != localParcel2.readInt();
        } finally {
            // 一次Transact结束，清空数据，保存内存空间
            localParcel2.recycle();
            localParcel1.recycle();
        }
        return ret;
    }


    /**
     * Message operator
     */
    static final int TRANSACTION_Function1 = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_Function2 = (IBinder.FIRST_CALL_TRANSACTION + 1);

}

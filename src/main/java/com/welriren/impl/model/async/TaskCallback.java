package com.welriren.impl.model.async;

public interface TaskCallback {

    void onResult(Object data);
}

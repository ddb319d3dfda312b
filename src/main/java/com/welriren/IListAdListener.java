package com.welriren;

public interface IListAdListener extends IAdListener {

    void onAdClicked(Ad ad);
}

package com.cyvatix.playutils;

public final class R {
    //防止外部调用
    private R()
    {

    }
}

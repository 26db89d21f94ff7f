package com.tencent.midas.pay.oversea4;

public final class R {
}

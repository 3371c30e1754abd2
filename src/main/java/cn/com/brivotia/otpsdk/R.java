package cn.com.brivotia.otpsdk;

public final class R {
    private R() {
    }

}

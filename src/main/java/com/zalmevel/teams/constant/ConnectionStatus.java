package com.zalmevel.teams.constant;

/**
 * Connection state of the IM client. The code travels between the service and the client.
 */
public enum ConnectionStatus {
    NETWORK_UNAVAILABLE(-1, "网络不可用"),
    CONNECTED(0, "连接成功"),
    CONNECTING(1, "连接中"),
    DISCONNECTED(2, "连接断开"),
    KICKED_OFFLINE_BY_OTHER_CLIENT(3, "账号在其他设备登录"),
    COLLECTING(4, "收取中"),
    LOGOUT(5, "已注销"),
    SERVER_INVALID(6, "服务器异常");

    private final int value;
    private final String message;

    ConnectionStatus(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    /** The state with this code; DISCONNECTED for an unknown code. */
    public static ConnectionStatus getConnectionStatusByCode(int code) {
        for (ConnectionStatus status : values()) {
            if (status.value == code) {
                return status;
            }
        }
        return DISCONNECTED;
    }
}

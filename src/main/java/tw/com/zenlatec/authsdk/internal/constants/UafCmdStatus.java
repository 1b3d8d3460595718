/*
 * Lists the internal command results passed to dispatchResult, each with a numeric code.
 */
package tw.com.zenlatec.authsdk.internal.constants;

/**
 * 內部使用之internal狀態訊息
 *
 */
public enum UafCmdStatus {
    /**
     * Codes are not unique: most failures share 1, so getCode cannot tell them apart; use the
     * constant itself.
     */
    UAF_CMD_STATUS_OK(0, "成功"),
    UAF_CMD_STATUS_ERR_UNKONW(1, "未知錯誤"),
    UAF_CMD_STATUS_ACCESS_DENIED(1, "拒絕訪問"),
    UAF_CMD_STATUS_USER_NOT_ENROLLED(1, "?"),
    UAF_CMD_STATUS_USER_CANCELLED(1, "使用者取消"),
    UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED(1, "?"),
    UAF_CMD_STATUS_PARAMS_INVALID(1, "?"),
    UAF_CMD_STATUS_TIMEOUT(1, "?"),
    UAF_CMD_STATUS_USER_NOT_RESPONSIVE(1, "?"),
    UAF_CMD_STATUS_INSUFFICIENT_RESOURCES(1, ""),
    UAF_CMD_STATUS_USER_LOCKOUT(1, "使用者被鎖定"),
    UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY(9, "使用者於註冊指紋驗證後在系統新增指紋, 清除使用者註冊資料"),
    UAF_CMD_STATUS_PRECONDITION_FAILED(2, "使用者前置條件失敗");

    public int code;

    /**
     * The description argument is not stored; only the code can be read back.
     */
    UafCmdStatus(int code, String description) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

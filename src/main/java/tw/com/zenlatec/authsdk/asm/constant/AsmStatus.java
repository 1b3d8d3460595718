/*
 * Lists the status values the ASM layer reports to listeners, each given a numeric code and a
 * message text. fromUafStatus translates an authenticator command status by checking five specific
 * values in turn. Any other status falls back to UAF_ASM_STATUS_ERROR.
 */
package tw.com.zenlatec.authsdk.asm.constant;

import tw.com.zenlatec.authsdk.internal.constants.UafCmdStatus;

public enum AsmStatus {
    UAF_ASM_STATUS_OK(0, "成功"),
    UAF_ASM_STATUS_ERROR(1, "失敗"),
    UAF_ASM_STATUS_ACCESS_DENIED(2, "拒絕訪問"),
    UAF_ASM_STATUS_USER_CANCELLED(3, "使用者取消"),
    UAF_ASM_STATUS_KEY_DISAPPEARED_PERMANENTLY(9, "使用者於註冊指紋驗證後在系統新增指紋, 清除使用者註冊資料"),
    UAF_ASM_STATUS_AUTHENTICATOR_DISCONNECTED(11, ""),
    UAF_ASM_STATUS_USER_NOT_RESPONSIVE(14, ""),
    UAF_ASM_STATUS_INSUFFICIENT_AUTHENTICATOR_RESOURCES(15, "無有效認證資源"),
    UAF_ASM_STATUS_USER_LOCKOUT(16, "使用者被鎖定"),
    UAF_ASM_STATUS_USER_NOT_ENROLLED(17, ""),
    UAF_ASM_STATUS_PRECONDITION_FAILED(2, "使用者前置條件失敗"),
    ;

    AsmStatus(int code, String message) {
    }

    /**
     * Each check uses equals on the UAF constant. A null statusCode matches none of them and
     * yields UAF_ASM_STATUS_ERROR.
     */
    public static AsmStatus fromUafStatus(UafCmdStatus statusCode) {
        if (UafCmdStatus.UAF_CMD_STATUS_USER_CANCELLED.equals(statusCode)) {
            return UAF_ASM_STATUS_USER_CANCELLED;
        }
        if (UafCmdStatus.UAF_CMD_STATUS_ACCESS_DENIED.equals(statusCode)) {
            return UAF_ASM_STATUS_ACCESS_DENIED;
        }
        if (UafCmdStatus.UAF_CMD_STATUS_USER_LOCKOUT.equals(statusCode)) {
            return UAF_ASM_STATUS_USER_LOCKOUT;
        }
        if (UafCmdStatus.UAF_CMD_STATUS_PRECONDITION_FAILED.equals(statusCode)) {
            return UAF_ASM_STATUS_PRECONDITION_FAILED;
        }
        // The callbacks report this mapping after AuthenticateCallback has tried to deregister the
        // user for this status.
        if (UafCmdStatus.UAF_CMD_STATUS_KEY_DISAPPEARED_PERMANENTLY.equals(statusCode)) {
            return UAF_ASM_STATUS_KEY_DISAPPEARED_PERMANENTLY;
        }

        // Covers OK too, so callers only use this method after ruling out the OK status.
        return UAF_ASM_STATUS_ERROR;
    }

}

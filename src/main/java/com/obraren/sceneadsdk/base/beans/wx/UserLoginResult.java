/*
 * Plain data holder for a login answer: a ConfigDto with a single flag and an AccountDto with the
 * user's id, country code and invite code. A JSON reader fills it through the setters; fields the
 * answer lacks stay null, or false for mstatus.
 */
package com.obraren.sceneadsdk.base.beans.wx;

/**
 * The data of a login or user info answer, read by fastjson.
 */
public class UserLoginResult {
    private ConfigDto configDto;
    private AccountDto accountDto;

    public ConfigDto getConfigDto() {
        return configDto;
    }

    public void setConfigDto(ConfigDto configDto) {
        this.configDto = configDto;
    }

    public AccountDto getAccountDto() {
        return accountDto;
    }

    public void setAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    /**
     * Declared static so a reader can create it without an outer UserLoginResult instance.
     */
    public static class ConfigDto {
        /**
         * False both when the answer says false and when it omits the field, so the two cases
         * cannot be told apart here.
         */
        private boolean mstatus;

        public boolean isMstatus() {
            return mstatus;
        }

        public void setMstatus(boolean mstatus) {
            this.mstatus = mstatus;
        }
    }

    public static class AccountDto {
        private String userId;
        private String countryCode;
        private String inviteCode;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}

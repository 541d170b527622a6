/*
 * Response with a code and one data object. balance and frozenMoney stay strings, so callers must
 * parse them and get null if a key is missing.
 */
package com.norvivel.lingyi.model;

public class AccountCheckEntity {

    private String code;
    private AccountCheckData data;

    public String getCode() {
        return code;
    }

    public AccountCheckData getData() {
        return data;
    }

    public static class AccountCheckData {

        private String balance;
        private String frozenMoney;

        public String getBalance() {
            return balance;
        }

        public String getFrozenMoney() {
            return frozenMoney;
        }
    }
}

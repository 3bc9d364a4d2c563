// Stand-in for Huawei HMS's TokenResult (com.huawei.hms.support.api.push), which cannot be had here: the answer of
// a token request, a return code (0 = success) and the token.
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final TokenRes tokenRes;

    public TokenResult(int retCode, String token) {
        tokenRes = new TokenRes(retCode, token);
    }

    public TokenRes getTokenRes() {
        return tokenRes;
    }

    public static class TokenRes {
        private final int retCode;
        private final String token;

        TokenRes(int retCode, String token) {
            this.retCode = retCode;
            this.token = token;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getToken() {
            return token;
        }
    }
}

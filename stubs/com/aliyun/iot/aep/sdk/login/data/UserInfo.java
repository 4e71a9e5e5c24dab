// Stand-in for the SDK's signed-in user record, as LoginBusiness keeps it for the session.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userId;
    public String userNick;
    public String userPhone;
    public String userEmail;
    public String userAvatarUrl;
}

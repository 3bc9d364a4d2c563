/*
 * Builds the JSON request bodies for account, login, device, sharing, alarm-video and push-token
 * requests. There is one static method per request, and each returns its body as a String. Every
 * method fills a fixed template with String.format, which matches arguments to %s placeholders by
 * position, so each argument list must follow the key order. Device nicknames and camera passwords
 * go through JSONObject.quote, which escapes them and adds their quotes. All other values are
 * placed verbatim between the template's own quotes. Registration, verification-code,
 * password-reset and login bodies also add an oemid, a millisecond timestamp, a random value and
 * an encryp value derived from those two. No state is kept between calls, and any exception inside
 * the try gives a printed stack trace and a null result.
 */
package vstc.AVANCA.net.okhttp;

import java.util.TimeZone;

import org.json.JSONObject;

import vstc.AVANCA.utils.EncryptionUtils;
import vstc.AVANCA.utils.RandomUtils;

/**
 * The class has no fields. Each method depends only on its arguments and, for some methods, on the
 * system clock, RandomUtils, EncryptionUtils and the default time zone. Calls can therefore be
 * made in any order and repeated freely.
 */
public class ParamsForm {


    /**
     * 用户注册
     * name:用户名
     * password:登录密码
     * oemid:公司对应的Key
     * date:时间戳
     * ran:四位随机数
     * encryp:加密密钥
     *
     * @param name
     * @param password
     * @return
     */
    public static String getRegisterParams(String name, String password) {
        // Preset to null so that when the catch path runs, null is returned. Callers must treat
        // null as "body could not be built".
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // name is the only value here with a bare %s, because JSONObject.quote supplies its
            // surrounding quotes and escapes characters such as a double quote. Every other field
            // already sits inside quotes in the template.
            String format = "{\"name\":%s, \"password\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
            //name, password, oemid, date, ran, encryp
            jsonStr = String.format(format, JSONObject.quote(name), EncryptionUtils.MD5(password), "AVANCA", date, ran, EncryptionUtils.getRequestEncryp(date, ran));
        } catch (Exception e) {
            // Failures from MD5, getRequestEncryp or the formatting all end here, and jsonStr
            // stays null.
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑版本v2摄像机
     *
     * @param authkey  登录密钥
     * @param userid   用户ID
     * @param did      摄像机设备序列号 不是原来那个 uid码
     * @param name     摄像机名
     * @param passwork 当前摄像机登录密码
     * @return
     */
    public static String getModifyV2DeviceParams(String authkey, String userid, String did, String name, String passwork) {
        String jsonStr = null;
        try {
            // info is a nested object holding the new nickname and the camera password. Both are
            // inserted through JSONObject.quote, so their %s has no quotes in the template, while
            // authkey, userid and did are placed verbatim inside quotes.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\",\"info\":{\"nickname\":%s,\"password\":%s}}";
            // The camera password is inserted as given and is not run through MD5, unlike the
            // account passwords in the registration and login builders.
            jsonStr = String.format(format, authkey, userid, did, JSONObject.quote(name), JSONObject.quote(passwork));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取手机短信验证码
     *
     * @param phone 手机号
     * @return
     */
    public static String getPhoneCheckCodeParams(String phone) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            String format = "{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
            // phone goes verbatim into tel. A null phone would be printed by String.format as the
            // text null, giving the value "null".
            jsonStr = String.format(format, phone, "AVANCA", date, ran, EncryptionUtils.getRequestEncryp(date, ran));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 手机输入验证码接口(手机验证接口)
     *
     * @param phone    手机
     * @param password 密码
     * @param code     验证码
     * @return
     */
    public static String getPhoneRegisterParams(String phone, String password, String code) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // The key order here is tel, password, code, oemid, date, ran, encryp, and the
            // argument list below must keep exactly that order.
            String format = "{\"tel\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
            // The account password is MD5-hashed before insertion, while the phone number and the
            // SMS code are inserted as given.
            jsonStr = String.format(format, phone, EncryptionUtils.MD5(password), code, "AVANCA", date, ran, EncryptionUtils.getRequestEncryp(date, ran));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 忘记密码发送验证码接口
     *
     * @param phone
     * @return
     */
    public static String getForgetPwdPhoneCheckCodeParams(String phone) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // Builds the same fields, in the same order, as getPhoneCheckCodeParams. It has its
            // own random value and timestamp for each call.
            String format = "{\"tel\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
            jsonStr = String.format(format, phone, "AVANCA", date, ran, EncryptionUtils.getRequestEncryp(date, ran));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 手机验证修改密码 短信
     *
     * @param phone
     * @return
     */
    public static String getForgetPwdPhoneParams(String phone, String password, String checkCode) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // The phone argument fills the userid key. Unlike the other phone flows, no oemid
            // field is written. The new password is MD5-hashed, and checkCode is passed as given.
            String format = "{\"userid\":\"%s\",\"password\":\"%s\",\"code\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\"}";
            // date and ran feed getRequestEncryp in the same call, so encryp always matches the
            // date and ran written alongside it.
            jsonStr = String.format(format, phone, EncryptionUtils.MD5(password), checkCode, date, ran, EncryptionUtils.getRequestEncryp(date, ran));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 发送邮件接口
     *
     * @param email 邮箱
     * @return
     */
    public static String getForgetPwdEmailParams(String email, String language) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // language is the last key, after encryp. It is therefore also the last argument in
            // the format call below.
            String format = "{\"email\":\"%s\",\"oemid\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"language\":\"%s\"}";
            // email and language are inserted verbatim. Only the oemid is a fixed literal; the
            // remaining values are derived per call.
            jsonStr = String.format(format, email, "AVANCA", date, ran, EncryptionUtils.getRequestEncryp(date, ran), language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 常规登录
     * userid 手机号/邮箱/用户名
     * pwd 密码
     * client_type 客户端标识（1：移动设备 2：PC客户端 3：Web）
     * client_uuid=设备唯一的ID
     * client_Model=手机型号
     * client_name=手机品牌
     * language 语言
     * date=时间戳(毫秒)
     * ran=四位随机数
     * encryp=加密密钥
     * zone=时区设置
     *
     * @param userid
     * @param password
     * @param client_uuid 设备唯一的ID
     * @param client_Model 手机型号
     * @param client_name 手机品牌
     * @return
     */
    public static String getNormalLoginParams(String userid, String password, String client_uuid, String client_Model, String client_name, String language) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            // The password is sent under the key pwd rather than password, and this body carries
            // no oemid, unlike getThirdLoginParams.
            String format = "{\"userid\":\"%s\",\"pwd\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"zone\":\"%s\"}";
            // client_type is the int 1 formatted through %s, which produces "1". zone is the
            // default TimeZone ID, for example "Europe/Berlin", read from the device at the moment
            // the body is built.
            jsonStr = String.format(format, userid, EncryptionUtils.MD5(password), 1, client_uuid, client_Model,client_name, language, date, ran, EncryptionUtils.getRequestEncryp(date, ran),TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /***
     * 自动登录接口
     * @param userid 用户id
     * @param client_uuid 设备唯一码
     * @param authkey 密钥
     * @return
     */
    public static String getAutoLoginParams(String userid,String client_uuid,String authkey,String language) {
        String jsonStr = null;
        try {
            // Automatic login sends no timestamp, random value or encryp. The body is only the
            // stored userid, client_uuid and authkey plus the language.
            String format = "{\"userid\":\"%s\",\"client_uuid\":\"%s\",\"authkey\":\"%s\",\"language\":\"%s\"}";
            jsonStr = String.format(format, userid, client_uuid,authkey,language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 第三方登录
     * openid 第三方登录成功后原样返回的第三方账户openid
     * access_token 第三方登录的access_token
     * client_type 客户端标识（1：移动设备 2：PC客户端 3：Web）
     * client_uuid=设备唯一的ID
     * client_Model=手机型号
     * client_name=手机品牌
     * date=时间戳(毫秒)
     * ran=四位随机数
     * encryp=加密密钥
     * zone=时区设置
     *
     * @param openid 第三方登录成功后原样返回的第三方账户openid
     * @param access_token 第三方登录的access_token
     * @param account_type 第三方账户类型
     * @return
     */
    public static String getThirdLoginParams(String openid, String access_token,String account_type,String UUID,String client_Model, String client_name,
                                             String language) {
        String jsonStr = null;
        //生成随机数
        String ran = RandomUtils.getRandom(RandomUtils.NUMBERS, 4);
        try {
            //获取时间戳
            long date = System.currentTimeMillis();
            String format = "{\"openid\":\"%s\",\"access_token\":\"%s\",\"account_type\":\"%s\",\"oemid\":\"%s\",\"client_type\":\"%s\",\"client_uuid\":\"%s\",\"client_Model\":\"%s\",\"client_name\":\"%s\",\"language\":\"%s\",\"date\":\"%s\",\"ran\":\"%s\",\"encryp\":\"%s\",\"zone\":\"%s\"}";
            // The UUID parameter fills client_uuid. client_type is fixed at 1 and oemid at AVANCA,
            // and zone and encryp are derived exactly as in getNormalLoginParams.
            jsonStr = String.format(format, openid, access_token,account_type,"AVANCA", 1,UUID,client_Model, client_name, language, date, ran, EncryptionUtils.getRequestEncryp(date, ran),TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 登录状态检测接口
     *
     * @param userid 用户名 需要urlenecode
     * @return
     */
    public static String getCheckLoginParams(String userid) {
        // jsonStr is assigned in the try and set to null in the catch. The outcome on failure is
        // the same as in the methods that preset null.
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\"}";
            // userid is inserted verbatim. No URL encoding or JSON escaping is applied here, so
            // any encoding the parameter note asks for must already be done by the caller.
            jsonStr = String.format(format, userid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 退出登录
     *
     * @param userid  用户名 需要urlenecode
     * @param authkey 密钥码
     * @return
     */
    public static String getExitLoginParams(String userid, String authkey) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\"}";
            // Carries the same two keys, in the same userid-then-authkey order, as
            // getUploadHeadPhotoParams. The two bodies are textually identical for identical
            // arguments.
            jsonStr = String.format(format, userid, authkey);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取用户基本信息 name=用户名 oemid 公司的Key
     *
     * @param name 用户名
     */
    public static String getUserBaseInfoParams(String name) {
        String jsonStr;
        try {
            String format = "{\"name\":\"%s\",\"oemid\":\"%s\"}";
            // This lookup needs no authkey. The body is keyed only by name and the fixed oemid.
            jsonStr = String.format(format, name, "AVANCA");
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取用户所有信息
     *
     * @param userid  用户ID
     * @param authkey 登录密钥
     * @return
     */
    public static String getUserInfoParams(String authkey, String userid) {
        String jsonStr;
        try {
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\"}";
            // The parameters come as authkey then userid, matching the key order. Because both are
            // Strings, a caller passing them the other way round would swap the values without any
            // compile error.
            jsonStr = String.format(format, authkey, userid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }


    /**
     * @param authkey  登录密钥
     * @param userid   用户ID
     * @param realname 昵称
     * @return
     */
    public static String getModifyNicknameParams(String authkey, String userid, String realname) {
        String jsonStr;
        try {
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"realname\":\"%s\"}";
            // realname is inserted between quotes without JSONObject.quote, unlike device
            // nicknames, which are escaped.
            jsonStr = String.format(format, authkey, userid, realname);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑用户信息修改密码
     *
     * @param userid      用户名
     * @param authkey     密钥
     * @param oldPassword 当前登录密码
     * @param newPassword 新密码
     * @return
     */
    public static String getModifyUserPwdParams(String userid, String authkey, String oldPassword, String newPassword) {
        String jsonStr;
        try {

            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"oldPassword\":\"%s\",\"newPassword\":\"%s\"}";
            // Both the old and the new password are hashed with EncryptionUtils.MD5 before
            // insertion. A failure in either hash sends control to the catch and gives null.
            jsonStr = String.format(format, userid, authkey, EncryptionUtils.MD5(oldPassword), EncryptionUtils.MD5(newPassword));
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑用户信息修改头像
     *
     * @param userid  用户名
     * @param authkey 密钥
     */
    public static String getUploadHeadPhotoParams(String userid, String authkey) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\"}";
            // Only the credentials are built here. Any image data is not part of this JSON body.
            jsonStr = String.format(format, userid, authkey);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑用户信息获取手机验证码
     *
     * @param userid  用户名
     * @param authkey 密钥
     * @param tel     手机号码
     * @return
     */
    public static String getBindTelCodeParams(String userid, String authkey, String tel) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\",\"oemid\":\"%s\"}";
            // This is the only body in the class that carries both authkey and oemid. oemid comes
            // last, after tel.
            jsonStr = String.format(format, userid, authkey, tel, "AVANCA");
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑用户信息绑定手机输入验证码
     *
     * @param userid  用户名
     * @param authkey 密钥
     * @param code    验证码
     * @return
     */
    public static String getBindTelParams(String userid, String authkey, String code) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}";
            // This is the step after getBindTelCodeParams. code is the SMS code for the number
            // sent there, and this body carries no tel key.
            jsonStr = String.format(format, userid, authkey, code);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 编辑用户信息绑定邮箱
     *
     * @param userid  用户名
     * @param authkey 密钥
     * @param eamil   邮箱
     * @return
     */
    public static String getBindEmailParams(String userid, String authkey, String eamil, String language) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}";
            // The parameter spelled eamil is written under the key email.
            jsonStr = String.format(format, userid, authkey, eamil, language);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定QQ或者微信
     *
     * @param userid       用户名
     * @param authkey      密钥
     * @param openid       第三方登录成功后原样返回的第三方账户openid
     * @param access_token 第三方登录的access_token
     * @return
     */
    public static String getBindQQParams(String userid, String authkey, String openid, String access_token) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}";
            // This builder serves both QQ and WeChat binding. Its keys and order are identical to
            // getBindSinaParams.
            jsonStr = String.format(format, userid, authkey, openid, access_token);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }


    /**
     * 绑定新浪微博
     *
     * @param userid       用户名
     * @param authkey      密钥
     * @param openid       第三方登录成功后原样返回的第三方账户openid
     * @param access_token 第三方登录的access_token
     * @return
     */
    public static String getBindSinaParams(String userid, String authkey, String openid, String access_token) {
        String jsonStr;
        try {
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"openid\":\"%s\",\"access_token\":\"%s\"}";
            // Same four keys as getBindQQParams, so both produce the same text for the same
            // arguments.
            jsonStr = String.format(format, userid, authkey, openid, access_token);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理添加设备账户
     *
     * @param authkey  登录密钥
     * @param userid   用户ID
     * @param nickname 摄像机名
     * @param uid      摄像机唯一码
     * @param pwd      摄像机登录密码
     * @param type     摄像机类型
     * @param model    摄像机型号
     * @return
     */
    public static String getAddDeviceParams(String authkey, String userid, String nickname, String uid, String pwd, String type, String model) {
        String jsonStr;
        try {

            // nickname and password use a bare %s because JSONObject.quote adds the quotes. For
            // example, a nickname Door "A" becomes "Door \"A\"" and the body stays valid JSON.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":%s,\"uid\":\"%s\",\"password\":%s,\"type\":\"%s\",\"model\":\"%s\"}";
            // The camera password is escaped but not hashed. uid, type and model go in verbatim.
            jsonStr = String.format(format, authkey, userid, JSONObject.quote(nickname), uid, JSONObject.quote(pwd), type, model);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理添加设备账户
     * @param authkey
     * @param userid
     * @param nickname
     * @param uid
     * @param pwd
     * @param type
     * @param from
     * @return
     */
    public static String getAddDeviceSmartBellParams(String authkey, String userid, String nickname, String uid, String pwd, String type,String from) {
        String jsonStr;
        try {

            // Differs from getAddDeviceParams only in having a from key where that method has
            // model.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":%s,\"uid\":\"%s\",\"password\":%s,\"type\":\"%s\",\"from\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid, JSONObject.quote(nickname), uid, JSONObject.quote(pwd), type, from);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理添加版本v2设备账户
     *
     * @param authkey   登录密钥
     * @param userid    用户ID
     * @param did       摄像机设备序列号 不是原来那个 uid码
     * @param nickname  摄像机名
     * @param password     摄像机登录密码
     * @return
     */
    public static String getAddV2DeviceSmartBellParams(String authkey, String userid, String nickname, String did, String password, String type,String from) {
        String jsonStr;
        try {
            // Unlike the uid-based add builders, the device is identified by a did key.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":%s,\"did\":\"%s\",\"password\":%s,\"type\":\"%s\",\"from\":\"%s\"}";
            // The signature takes nickname before did, while the parameter notes list did first.
            // Arguments bind by position, so swapping them would send the serial number as the
            // nickname.
            jsonStr = String.format(format, authkey, userid, JSONObject.quote(nickname), did, JSONObject.quote(password),type,from);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 发送wifi配置信息接口 ()
     * @param authkey
     * @param userid
     * @param type
     * @return
     */
    public static String setWifiDeviceParams(String authkey, String userid, String type) {
        String jsonStr;
        try {
            // The template has spaces around the braces. JSON allows whitespace there, so the body
            // parses the same as the compact form.
            String format = " { \"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\" } ";
            jsonStr = String.format(format, authkey, userid, type);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 发送开锁信息信息接口 ()
     * @param did
     * @return
     */
    public static String setUnlockParams( String did) {
        String jsonStr;
        try {
            // Only the did is sent. This body has no authkey or userid.
            String format = " { \"did\":\"%s\" } ";
            jsonStr = String.format(format, did);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理添加设备账户
     *
     * @param authkey  登录密钥
     * @param userid   用户ID
     * @param nickname 摄像机名
     * @param did      摄像机设备序列号
     * @param password 摄像机登录密码
     * @param type     摄像机类型
     * @return
     */
    public static String getAddV2DeviceSmartMQTTParams(String authkey, String userid, String nickname, String did, String password, String type) {
        String jsonStr;
        try {

            // The six-argument form produces the same body as the seven-argument overload, but
            // without the from key.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":%s,\"did\":\"%s\",\"password\":%s,\"type\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid, JSONObject.quote(nickname), did, JSONObject.quote(password), type);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理添加设备账户
     *
     * @param authkey  登录密钥
     * @param userid   用户ID
     * @param nickname 摄像机名
     * @param did      摄像机设备序列号
     * @param password 摄像机登录密码
     * @param type     摄像机类型
     * @param from     摄像机厂商
     * @return
     */
    public static String getAddV2DeviceSmartMQTTParams(String authkey, String userid, String nickname, String did, String password, String type, String from) {
        String jsonStr;
        try {

            // This overload is chosen by argument count. Its key layout matches
            // getAddV2DeviceSmartBellParams exactly.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"nickname\":%s,\"did\":\"%s\",\"password\":%s,\"type\":\"%s\",\"from\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid, JSONObject.quote(nickname), did, JSONObject.quote(password), type, from);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理删除设备账户
     *
     * @param authkey
     * @param userid
     * @param type
     * @param uid     需要删除摄像机uid 多个用英文逗号隔开
     * @return
     */
    public static String getdeleteDeviceParams(String authkey, String userid, String type, String uid) {
        String jsonStr;
        try {

            // uid is inserted as one string, so a comma-separated list, for example a,b, stays a
            // single JSON string value "a,b".
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid, type, uid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理删除设备账户
     *
     * @param authkey
     * @param userid
     * @param did
     * @return
     */
    public static String getdeleteV2DeviceParams(String authkey, String userid,String did) {
        String jsonStr;
        try {
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"did\":\"%s\"}";
            // V2 devices are addressed by did alone, and no type key is sent, unlike
            // getdeleteDeviceParams.
            jsonStr = String.format(format, authkey, userid,did);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理修改设备账户
     *
     * @param authkey
     * @param userid
     * @param type
     * @param uid
     * @param key
     * @param value   修改的字段
     * @return
     */
    public static String getModifyDeviceParams(String authkey, String userid, String type, String uid, String key, String value) {
        String jsonStr;
        try {

            // key and value are both written as JSON strings, so a numeric setting such as 5
            // travels as "5". Each call carries exactly one key/value pair.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"type\":\"%s\",\"uid\":\"%s\",\"key\":\"%s\",\"value\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid, type, uid, key, value);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 摄像机管理获取设备列表
     *
     * @param authkey
     * @param userid
     * @return
     */
    public static String getDeviceListsParams(String authkey, String userid) {
        String jsonStr;
        try {
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\"}";
            // Same two keys and order as getUserInfoParams.
            jsonStr = String.format(format, authkey, userid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取D1设备相关信息(电量/信号)
     *
     * @param authkey
     * @param userid
     * @param uid
     * @return
     */
    public static String getD1DeviceDatasParams(String authkey, String userid,String uid) {
        String jsonStr;
        try {
            // Produces the same text as getShareD1User and setAlarmCertenCloseParams for the same
            // arguments.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }


    /**
     * 更新D1设备相关状态
     *
     * @param authkey
     * @param userid
     * @param uid
     * @param pushState 推送状态
     * @param removeSecurityClose 移除防拆开关
     * @param lowPower 低电量开关
     * @return
     */
    public static String getUpdateD1DeviceDatasParams(String authkey, String userid,String uid,String pushState,String removeSecurityClose,String lowPower) {
        String jsonStr;
        try {
            // removeSecurityClose is written under the key removeState, while pushState and
            // lowPower keep their own names. All three are sent as strings.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"pushState\":\"%s\",\"removeState\":\"%s\",\"lowPower\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid,pushState,removeSecurityClose,lowPower);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取共享用的用户信息
     * @param authkey
     * @param userid
     * @param uid
     * @return
     */
    public static String getShareD1User(String authkey, String userid,String uid){
        String jsonStr;
        try {
            // uid picks the D1 device whose sharing accounts are requested.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }
    /**
     * 删除共享用的用户信息
     * @param authkey
     * @param userid
     * @param uid
     * @param del_userid 删除的共享账号
     * @return
     */
    public static String deleteShareD1User(String authkey, String userid,String uid,String del_userid){
        String jsonStr;
        try {
            // del_userid names the shared account to remove, while userid remains the account
            // making the request.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"del_userid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid,del_userid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取所有的安心视频
     * @param authkey
     * @param userid
     * @return
     */
    public static String getAlarmCertenListParams(String authkey, String userid){
        String jsonStr;
        try {
            // Carries only the credentials; no device filter is included.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 开启安心视频
     * @param authkey
     * @param userid
     * @param uid
     * @param acid
     * @return
     */
    public static String setAlarmCertenOpenParams(String authkey, String userid,String uid,String acid){
        String jsonStr;
        try {
            // The acid parameter is written under the key ac_id, after uid.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\",\"ac_id\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid,acid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 关闭安心视频
     * @param authkey
     * @param userid
     * @param uid
     * @return
     */
    public static String setAlarmCertenCloseParams(String authkey, String userid,String uid){
        String jsonStr;
        try {
            // No ac_id is sent when closing, only the device uid.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"uid\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,uid);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定个推token的接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_tokenGt
     */
    public static String setPushGTTokenParams(String authkey, String userid,String push_mark,String push_tokenGt){
        String jsonStr;
        try {
            // The GeTui token goes under push_token_gt. The push builders differ only in this last
            // key: gt, mi, huawei, gcm, ali or eye4.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gt\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_tokenGt);
        } catch (Exception e) {

            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定小米token的接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_tokenMi
     */
    public static String setPushXiaoMiTokenParams(String authkey, String userid,String push_mark,String push_tokenMi){
        String jsonStr;
        try {
            // Same layout as setPushGTTokenParams, with the token under push_token_mi.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_mi\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_tokenMi);
        } catch (Exception e) {

            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定华为token的接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_tokenHuaWei
     */
    public static String setPushHuaWeiTokenParams(String authkey, String userid,String push_mark,String push_tokenHuaWei){
        String jsonStr;
        try {
            // Same layout, with the token under push_token_huawei.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_huawei\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_tokenHuaWei);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定google token的接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_token_gcm
     */
    public static String setGooglePushGTTokenParams(String authkey, String userid,String push_mark,String push_token_gcm){
        String jsonStr;
        try {
            // Same layout, with the token under push_token_gcm.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_gcm\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_token_gcm);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 绑定阿里token的接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_tokenAli
     */
    public static String setPushAliTokenParams(String authkey, String userid,String push_mark,String push_tokenAli){
        String jsonStr;
        try {
            // Same layout, with the token under push_token_ali.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_ali\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_tokenAli);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 报警摘要接口
     * @param authkey
     * @param userid
     * @param date
     */
    public static String setAlamDigest(String userid,String authkey,String date){
        String jsonStr;
        try {
            // Here userid comes before authkey, the reverse of the push-token builders. date is
            // whatever string the caller supplies, not a timestamp generated here.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"date\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,date);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 获取推送开关设置
     * @param userid
     * @param authkey
     * @return
     */
    public static String getUserPushStatusParams(String userid,String authkey){
        String jsonStr;
        try{
            // Same userid-then-authkey body as deleteRelationTelParams.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 推送绑定手机号接口
     * @param userid
     * @param authkey
     * @param tel
     * @return
     */
    public static String getNoticeBindTelCodeParams(String userid,String authkey,String tel){
        String jsonStr;
        try{
            // First step of binding a notification phone. tel is sent with the credentials, and no
            // oemid is added, unlike getBindTelCodeParams.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"tel\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,tel);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 推送绑定手机号接口
     * @param userid
     * @param authkey
     *  @param code 手机验证码
     * @return
     */
    public static String getNoticeBindTelParams(String userid,String authkey,String code){
        String jsonStr;
        try{
            // This is the step after getNoticeBindTelCodeParams. Only code is sent, and no tel key
            // is included.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"code\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,code);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 修改推送开关
     * @param userid
     * @param authkey
     *  @param object 对象
     *  @param state 推送开关的编号
     * @return
     */
    public static String modifyPushStateParams(String userid,String authkey,String object,String state){
        String jsonStr;
        try{
            // object and state are both sent as strings. state is written as given, with no range
            // check here.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\",\"state\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,object,state);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**绑定邮箱
     * 个人信息修改绑定邮箱
     * @param userid
     * @param authkey
     * @param object  当前账号是object
     * @param email  新绑定的邮箱
     * @param language  语言
     * @return
     */
    public static String bindNoticeEmailParams(String userid,String authkey,String object,String email,String language){
        String jsonStr;
        try{
            // The keys are written in the order userid, authkey, object, email, language, and the
            // argument list must keep that order.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\",\"email\":\"%s\",\"language\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,object,email,language);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**去除绑定邮箱
     * @param userid
     * @param authkey
     * @param object 解绑邮箱
     * @return
     */
    public static String removeBindEmailParams(String userid,String authkey,String object){
        String jsonStr;
        try{
            // Same body as bindNoticeEmailParams without the email and language keys.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\",\"object\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey,object);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 删除关联手机号
     * @param userid
     * @param authkey
     * @return
     */
    public static String deleteRelationTelParams(String userid,String authkey){
        String jsonStr;
        try{
            // Only the credentials are sent; no phone number is included.
            String format = "{\"userid\":\"%s\",\"authkey\":\"%s\"}";
            jsonStr = String.format(format, userid,authkey);
        }catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * 初始化MQTT的接口
     * @param client_uuid
     * @param package_name
     * @param client_Model
     * @return
     */
    public static String MqttInit(String client_uuid,String package_name,String client_Model){
        String jsonString = null;
        try{
            // This body needs no user credentials, only client_uuid, package_name and
            // client_Model. jsonString is preset to null, so a failure leaves it null without any
            // assignment in the catch.
            String format = "{\"client_uuid\":\"%s\",\"package_name\":\"%s\",\"client_Model\":\"%s\"}";
            jsonString = String.format(format,client_uuid,package_name,client_Model);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 上报mqttToken接口
     * @param authkey
     * @param userid
     * @param push_mark
     * @param push_token_eye4
     * @return
     */
    public static String setPushMQTTTokenParams(String authkey, String userid,String push_mark,String push_token_eye4){
        String jsonStr;
        try {
            // The MQTT token goes under push_token_eye4. Otherwise the layout matches
            // setPushGTTokenParams key for key.
            String format = "{\"authkey\":\"%s\",\"userid\":\"%s\",\"push_mark\":\"%s\",\"push_token_eye4\":\"%s\"}";
            jsonStr = String.format(format, authkey, userid,push_mark,push_token_eye4);
        } catch (Exception e) {
            jsonStr = null;
            e.printStackTrace();
        }
        return jsonStr;
    }

}

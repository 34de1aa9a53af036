package com.minovel.scantreasure.bean;

/**
 * WeChat user info reply (sns/userinfo). It is only parsed and then dropped, so no field is kept.
 */
public class WxUserBean {
}

/*
 * Declares operations that obtain credentials for calling the platform's API from a type code, a
 * corp id and a secret. Some return the token as a string and others as a JSON object.
 */
package com.teldatro.jira.service;

import com.alibaba.fastjson.JSONObject;

public interface TokenService {

    /**
     * 获取凭证
     *
     * @param corpid 获取token所需要的corpid
     * @param corpsecret 通讯录Secret/自建应用Secret 获取token所需要corpsecret
     * @param type 1：企业内部应用 2：自建应用 0：通讯录
     */
    public String getToken(Integer type,String corpid, String corpsecret);

    /**
     * Takes the same inputs as getToken but returns a JSON object rather than a string.
     */
    public JSONObject getJsonToken(Integer type,String corpid, String corpsecret);

    public JSONObject getJsonAgentToken(Integer type,String corpid, String corpsecret);

    public JSONObject getSelfBuiltAgentToken(Integer type,String corpid, String corpsecret);

    public String getAddressBookToken(Integer type,String corpid, String corpsecret);

    public String getAgentSecretToken(Integer type,String corpid, String corpsecret);

    /**
     * Takes only the type code; no corp id or secret is passed in.
     */
    public String getAgentDevelopmentToken(Integer type);

    public String getAgentToken(Integer type,String corpid, String corpsecret);





}

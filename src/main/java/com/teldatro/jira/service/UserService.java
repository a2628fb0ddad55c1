package com.teldatro.jira.service;

import com.alibaba.fastjson.JSONObject;

public interface UserService {

    /**
     * 部门成员信息查詢
     * @param departmentId 获取的部门id
     * @param token 必填，调用接口凭证
     * @param fetchChild 1/0：是否递归获取子部门下面的成员
     * @param language 语言 zh_CN简体 en English
     */
    JSONObject departmentUserList(Integer departmentId,String token,String fetchChild, String language );

    /**
     * 获取用户信息
     * @param code oauth2.0授权企业号管理员登录企业号后，跳转的链接将会带上code参数，据此可以换取用户登录的身份
     * @param type 凭证类型
     * @param agentId 应用的agentId
     */
    JSONObject getUserByCode(String code,Integer type,Integer agentId);


    /**
     * Takes a cookie alongside the id and name, and returns nothing.
     */
    void updateWanDianZhangUser(Integer id, String username,String cookie);


    /**
     * userid is an Integer here, while MessageService takes member IDs as Strings.
     */
    JSONObject userInfo(Integer userid,String token);


}

package com.teldatro.jira.service;

import com.alibaba.fastjson.JSONObject;

/**
 * Callers supply the access token on every call; nothing here obtains one.
 */
public interface DepartmentService {


    /**
     * 部门查询
     * @param id 部门id。获取指定部门及其下的子部门。id为0时，表示根部门。如果部门不存在，会返回错误码
     * @param corpId 企业ID
     * @param agentId 应用的agentId
     * @param token 必填，调用接口凭证
     */
    JSONObject departments(Integer id,String corpId,String agentId,String token);
}

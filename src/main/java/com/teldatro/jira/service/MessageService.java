package com.teldatro.jira.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Argument order differs between methods and most arguments are Strings, so a swapped order still
 * compiles; follow each signature exactly.
 */
public interface MessageService {

    /**
     * 发送文本消息
     * @param user 成员ID列表（消息接收者），多个接收者用‘|’分隔，最多支持1000个。
     *             当touser为@all时发送给全部成员
     * @param content 消息内容
     * @param token 必填，调用接口凭证
     */
    String sendTextMessageToUser(String user,String content,Integer agentId,String token,String corpId);


    /**
     * 发送文本消息
     * @param party 部门ID列表，多个接受者用‘|’分隔，最多支持100个。
     * 当touser为@all时忽略本参数
     * @param content 消息内容
     * @param token 必填，调用接口凭证
     */
    String sendTextMessageToParty(String party,String content,Integer agentId,String token,String corpId);

    /**
     * 发送文本消息
     * @param tag 标签ID列表，多个接收者用‘|’分隔，最多支持100个。
     * 当touser为@all时忽略本参数
     * @param content 消息内容
     * @param token 必填，调用接口凭证
     */
    String sendTextMessageToTag(String tag,String content,Integer agentId,String token,String corpId);


    /**
     * Unlike the text senders, this takes no corpId, and the token comes after type.
     */
    String sendTextCardMessageToUser(String user,String title,String description,String url,Integer agentId,Integer type,String token,String btntxt);

    /**
     * Same argument order as the user variant, with a party list in place of user.
     */
    String sendTextCardMessageToparty(String party,String title,String description,String url,Integer agentId,Integer type,String token,String btntxt);



    /**
     * Returns a JSONObject rather than the String the other senders return.
     */
    JSONObject sendTemplateMessageToUser(String user, String url, Integer type,Integer agentId,String token,String corpId);

    Boolean recall(String msgId,Integer agentId,String token,String corpId);


    Boolean batchRecall(List<String> msgIds,Integer agentId,String token,String corpId);


    /**
     * Takes user and userId as separate Strings; keep them in order.
     */
    Boolean updateTemplateCardToUser(String user,String responseCode,Integer agentId,String token,String userId,String corpId);

}

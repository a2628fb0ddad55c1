/*
 * Wraps an enterprise messaging HTTP API: access tokens, departments, users, message sending,
 * recall and template-card updates. Public methods build a path and optional JSON body and pass
 * them to api, which adds the base URL and access token. call then sends the request through one
 * shared HttpClient and parses the reply as a JSONObject. Callers get a JSON field, a success flag
 * or the whole object. Every token variant ends in getJsonToken, which ignores type.
 * getAgentDevelopmentToken and getUserByCode read corp id and secret from system properties
 * instead of taking them as arguments.
 */
package com.teldatro.jira.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.jira.service.*;

import java.net.*;
import java.net.http.*;
import java.util.*;

public class QywxServiceImpl implements TokenService, DepartmentService, MessageService, UserService {

    /**
     * One client is shared by every request, so connections can be reused across calls.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public String getToken(Integer type, String corpid, String corpsecret) {
        // fastjson returns null when the reply has no access_token, as when the secret is
        // rejected.
        return getJsonToken(type, corpid, corpsecret).getString("access_token");
    }

    public JSONObject getJsonToken(Integer type, String corpid, String corpsecret) {
        // A null token leaves the URL without access_token, and a null body makes call send a GET.
        return api("gettoken?corpid=" + corpid + "&corpsecret=" + corpsecret, null, null);
    }

    public JSONObject getJsonAgentToken(Integer type, String corpid, String corpsecret) {
        return getJsonToken(type, corpid, corpsecret);
    }

    public JSONObject getSelfBuiltAgentToken(Integer type, String corpid, String corpsecret) {
        return getJsonToken(type, corpid, corpsecret);
    }

    public String getAddressBookToken(Integer type, String corpid, String corpsecret) {
        return getToken(type, corpid, corpsecret);
    }

    public String getAgentSecretToken(Integer type, String corpid, String corpsecret) {
        return getToken(type, corpid, corpsecret);
    }

    public String getAgentDevelopmentToken(Integer type) {
        // The secret property is picked by type, e.g. type 1 reads "qywx.secret.1".
        return getToken(type, System.getProperty("qywx.corpid"), System.getProperty("qywx.secret." + type));
    }

    public String getAgentToken(Integer type, String corpid, String corpsecret) {
        return getToken(type, corpid, corpsecret);
    }

    public JSONObject departments(Integer id, String corpId, String agentId, String token) {
        // An id of 0 lists without a filter; id 3 gives "department/list?id=3".
        return api("department/list" + (Objects.equals(id, 0) ? "" : "?id=" + id), token, null);
    }

    public JSONObject departmentUserList(Integer departmentId, String token, String fetchChild, String language) {
        return api("user/list?department_id=" + departmentId + "&fetch_child=" + fetchChild + "&lang=" + language, token, null);
    }

    public JSONObject getUserByCode(String code, Integer type, Integer agentId) {
        // A fresh token is fetched on every call, so this makes two requests.
        return api("user/getuserinfo?code=" + code, getAgentDevelopmentToken(type), null);
    }

    public void updateWanDianZhangUser(Integer id, String username, String cookie) {
        // The reply is parsed but discarded; only a failed send surfaces, as a RuntimeException.
        call(HttpRequest.newBuilder(URI.create(System.getProperty("wdz.api"))).header("Cookie", cookie), json("id", id, "userName", username));
    }

    public JSONObject userInfo(Integer userid, String token) {
        return api("user/get?userid=" + userid, token, null);
    }

    public String sendTextMessageToUser(String user, String content, Integer agentId, String token, String corpId) {
        return send(token, "touser", user, agentId, "text", "content", content);
    }

    public String sendTextMessageToParty(String party, String content, Integer agentId, String token, String corpId) {
        return send(token, "toparty", party, agentId, "text", "content", content);
    }

    public String sendTextMessageToTag(String tag, String content, Integer agentId, String token, String corpId) {
        return send(token, "totag", tag, agentId, "text", "content", content);
    }

    public String sendTextCardMessageToUser(String user, String title, String description, String url, Integer agentId, Integer type, String token, String btntxt) {
        return send(token, "touser", user, agentId, "textcard", "title", title, "description", description, "url", url, "btntxt", btntxt);
    }

    public String sendTextCardMessageToparty(String party, String title, String description, String url, Integer agentId, Integer type, String token, String btntxt) {
        return send(token, "toparty", party, agentId, "textcard", "title", title, "description", description, "url", url, "btntxt", btntxt);
    }

    public JSONObject sendTemplateMessageToUser(String user, String url, Integer type, Integer agentId, String token, String corpId) {
        return api("message/send", token, json("touser", user, "msgtype", "template_card", "agentid", agentId, "template_card",
                json("card_type", "button_interaction", "main_title", json("title", "待办"), "task_id", UUID.randomUUID(),
                        "button_list", List.of(json("text", "处理", "key", "done")), "card_action", json("type", type, "url", url))));
    }

    public Boolean recall(String msgId, Integer agentId, String token, String corpId) {
        // getIntValue yields 0 for a missing errcode, so a reply without that field also counts as
        // success.
        return api("message/recall", token, json("msgid", msgId)).getIntValue("errcode") == 0;
    }

    public Boolean batchRecall(List<String> msgIds, Integer agentId, String token, String corpId) {
        // map calls recall for each id, and the stream runs every call; the result is true only if
        // all succeed, and true for an empty list.
        return msgIds.stream().map(msgId -> recall(msgId, agentId, token, corpId)).reduce(true, Boolean::logicalAnd);
    }

    public Boolean updateTemplateCardToUser(String user, String responseCode, Integer agentId, String token, String userId, String corpId) {
        // user is split on "|", so "11|12" becomes ["11","12"].
        return api("message/update_template_card", token, json("userids", user.split("\\|"), "agentid", agentId, "response_code", responseCode,
                "button", json("replace_name", userId + " 已处理"))).getIntValue("errcode") == 0;
    }

    private static String send(String token, String to, String ids, Integer agentId, String msgtype, Object... message) {
        // For text this builds
        // {"touser":"11","msgtype":"text","agentid":1,"text":{"content":"hi"}}: the msgtype value
        // also names the nested content object. Returns the msgid, or null if the reply has none.
        return api("message/send", token, json(to, ids, "msgtype", msgtype, "agentid", agentId, msgtype, json(message))).getString("msgid");
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private static JSONObject api(String path, String token, JSONObject body) {
        // The qywx.api property overrides the default base, which lets a test point at a local
        // stub.
        String url = System.getProperty("qywx.api", "https://qyapi.weixin.qq.com/cgi-bin/") + path;
        // The token joins with "&" when the path already has a query string, otherwise with "?".
        return call(HttpRequest.newBuilder(URI.create(token == null ? url : url + (path.contains("?") ? "&" : "?") + "access_token=" + token)), body);
    }

    private static JSONObject call(HttpRequest.Builder request, JSONObject body) {
        // The builder defaults to GET, so only calls with a body become JSON POSTs.
        if (body != null) {
            request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        }
        try {
            return JSONObject.parseObject(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
        } catch (Exception e) {
            // Checked I/O and interruption errors are rethrown unchecked with the cause kept.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Starts a local stub API process and reads the port it prints. It points the service at that port
 * through system properties, then runs the calls in order, feeding the token, message id and
 * response code from earlier steps into later ones.
 */
package com.teldatro.jira.service;

import static org.junit.Assert.*;

import com.teldatro.jira.service.impl.QywxServiceImpl;
import java.util.*;
import org.junit.Test;

public class QywxServiceImplTest {

    @Test
    public void servesEachJob() throws Exception {
        Process stub = new ProcessBuilder("python3", "stubs/qyapi.py", "0").start();
        // The hook kills the stub when the JVM exits, even if an assertion fails first.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        System.getProperties().putAll(Map.of("qywx.corpid", "corp", "qywx.secret.1", "secret",
                "qywx.api", "http://127.0.0.1:" + new Scanner(stub.getInputStream()).nextInt() + "/cgi-bin/"));
        var s = new QywxServiceImpl();
        // A rejected secret yields no access_token, so getToken returns null.
        assertNull(s.getToken(1, "corp", "wrong"));
        String t = s.getAgentDevelopmentToken(1);
        assertEquals(2, s.departments(1, null, null, t).getJSONArray("department").size());
        assertEquals(1, s.departmentUserList(1, t, "0", "zh_CN").getJSONArray("userlist").size());
        assertEquals("11", s.getUserByCode("code11", 1, 1).getString("UserId"));
        String m = s.sendTextMessageToUser("11", "hi", 1, t, null);
        assertTrue(s.recall(m, 1, t, null));
        // The message was already recalled above, so the test expects the stub to fail this second
        // recall and batchRecall to return false.
        assertFalse(s.batchRecall(List.of(m), 1, t, null));
        String code = s.sendTemplateMessageToUser("11", "u", 1, 1, t, null).getString("response_code");
        assertTrue(s.updateTemplateCardToUser("11|12", code, 1, t, "11", null));
    }
}

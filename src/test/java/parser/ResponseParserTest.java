/*
 * Feeds ResponseParser.parse in-memory OkHttp responses and checks the BotResult: a full JSON
 * envelope fills every field, while a non-JSON body or an error status leaves empty, non-null
 * defaults.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bot.BotResult;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    /**
     * OkHttp's builder throws unless request, protocol, code and message are all set, so fixed
     * values fill the ones these tests don't care about.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    @Test
    public void readsTheEnvelope() {
        BotResult result = ResponseParser.parse(response(200, "{\"title\":\"t\",\"url\":\"\","
                + "\"openInBrowser\":true,\"actions\":[{\"type\":\"text\",\"text\":\"你好\"},"
                + "{\"type\":\"url\",\"text\":\"http://cdn/a.mp3\"}],\"extraData\":{\"n\":1}}"));
        assertEquals("t", result.title);
        assertTrue(result.openInBrowser);
        assertEquals(1, result.extraData.optInt("n"));
        assertEquals(2, result.actions.size());
        assertEquals("url", result.actions.get(1).type);
        // Only the first action's text holds this string, so result.action is expected to be the
        // first entry of the actions list.
        assertEquals("你好", result.action.data.optString("text"));
    }

    @Test
    public void aBodyThatIsNoEnvelopeOrAnHttpErrorGivesEmptyFields() {
        // The 502 body holds a valid extraData, yet an empty one is expected, so the error status
        // alone must make the parser drop the body.
        for (Response bad : new Response[] {response(200, "<html>busy</html>"), response(502, "{\"extraData\":{\"n\":1}}")}) {
            BotResult result = ResponseParser.parse(bad);
            assertNotNull(result.extraData);
            assertEquals(0, result.extraData.length());
            assertEquals("", result.url);
            assertTrue(result.actions.isEmpty());
        }
    }
}

/*
 * Tests CanalMessageListenerDispatcher with one listener for the tag "user" that records each call
 * as a string. Each message carries a tag and an optional JSON body. The checks cover routing by
 * tag, turning JSON rows into User objects, and the status returned for empty, unroutable and
 * unparseable messages.
 */
package com.zennerix.lormefen.canal.mq;

import com.zennerix.lormefen.canal.CanalEntity;
import com.zennerix.lormefen.canal.CanalEventListener;
import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CanalMessageListenerDispatcherTest {

    @Data
    public static class User implements CanalEntity {
        private int id;
        private String name;
    }

    private final List<String> calls = new ArrayList<>();

    private final CanalEventListener<User> users = new CanalEventListener<User>() {
        public void doInsert(User obj) {
            calls.add("insert " + obj);
        }

        public void doUpdate(User beforeObj, User afterObj) {
            calls.add("update " + beforeObj.getName() + " -> " + afterObj.getName());
        }

        public void doDelete(User obj) {
            calls.add("delete " + obj.getId());
        }

        public Class<User> getEntityClass() {
            return User.class;
        }

        public String listening() {
            return "user";
        }
    };

    private final CanalMessageListenerDispatcher dispatcher = new CanalMessageListenerDispatcher("canal", "c1", users);

    private ConsumeStatus consume(String tags, String body) {
        // A null body stays null rather than becoming empty bytes.
        Message message = new Message("canal", null == body ? null : body.getBytes());
        // The tag is matched against a listener's listening() value to pick the listener.
        message.setTags(tags);
        return dispatcher.consume(message, null);
    }

    @Test
    public void routesEventsByTagWithEntitiesFromJson() {
        assertEquals(ConsumeStatus.CONSUME_SUCCESS,
                consume("user", "{\"canalEventType\":\"INSERT\",\"before\":{\"id\":1,\"name\":\"a\"}}"));
        consume("user", "{\"canalEventType\":\"UPDATE\",\"before\":{\"id\":1,\"name\":\"a\"},\"after\":{\"id\":1,\"name\":\"b\"}}");
        consume("user", "{\"canalEventType\":\"DELETE\",\"before\":{\"id\":1,\"name\":\"b\"}}");
        // The insert entry is Lombok's toString of the nested class, which is why it reads
        // CanalMessageListenerDispatcherTest.User(id=1, name=a).
        assertEquals("[insert CanalMessageListenerDispatcherTest.User(id=1, name=a), update a -> b, delete 1]", calls.toString());
    }

    @Test
    public void emptyOrUnknownIsSuccessAndUnparsableIsRetried() {
        // A missing body counts as consumed, with no listener call.
        assertEquals(ConsumeStatus.CONSUME_SUCCESS, consume("user", null));
        // A tag with no listener is also reported consumed and dropped.
        assertEquals(ConsumeStatus.CONSUME_SUCCESS, consume("order", "{\"canalEventType\":\"INSERT\",\"before\":{\"id\":1}}"));
        // Unparseable JSON asks for redelivery instead.
        assertEquals(ConsumeStatus.RECONSUME_LATER, consume("user", "not json"));
        // None of the three messages reached the listener.
        assertEquals(0, calls.size());
    }
}

/*
 * Tests SomebodyService against an in-memory Mongo server bound on localhost:27017. The client
 * from MongoProduces.mongoClient() is placed in the service's mongoClient field, and the typed
 * collection comes from the service, so assertions read the same store the service writes. All
 * tests share this static state and add records with distinct emails. Document counts are
 * therefore compared against the collection as it stands, not against fixed numbers.
 */
package com.bit.engine.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mivobex.engine.model.Somebody;
import com.mivobex.engine.mongo.producer.MongoProduces;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import de.bwaldvogel.mongo.InMemoryMongoServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SomebodyServiceTest {

    static InMemoryMongoServer server;
    static MongoProduces producer = new MongoProduces();
    static SomebodyService service = new SomebodyService();
    static MongoCollection<Somebody> collection;

    @BeforeAll
    static void start() {
        server = new InMemoryMongoServer();
        server.bind("localhost", 27017);
        service.mongoClient = producer.mongoClient();
        collection = service.getMongoCollectionObj(Resources.SOMEBODY_COLLECTION, Somebody.class);
    }

    @AfterAll
    static void stop() {
        service.mongoClient.close();
        server.shutdownNow();
    }

    static Somebody added(String email) {
        Somebody somebody = new Somebody();
        somebody.setEmail(email);
        service.addNewRecord((short) 1, "somebody", somebody);
        // Reads back the first document with that email, which is how the tests learn the id the
        // insert assigned.
        return collection.find(Filters.eq("email", email)).first();
    }

    @Test
    void seedsTheJsonRecordsOnce() {
        for (String email : new String[]{"ada@example.com", "brian@example.com", "carla@example.com"}) {
            assertEquals(1, collection.countDocuments(Filters.eq("email", email)));
        }
        long count = collection.countDocuments();
        // A second producer call against an already populated store must leave the count
        // unchanged.
        producer.mongoClient();
        assertEquals(count, collection.countDocuments());
    }

    @Test
    void queryPrintsUpToLimitRecords() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The last argument, 2, caps the output at exactly two lines, each shaped as "test :
            // ", a 24-hex-character id, a dash and an email.
            service.querySomebody((short) 1, 0, 0, 2);
            assertEquals(2, printed.toString().lines().filter(l -> l.matches("test : [0-9a-f]{24} - \\S+@\\S+")).count());
            printed.reset();
            // A limit of 0 is expected to print every document, one line each.
            service.querySomebody((short) 1, 0, 0, 0);
            assertEquals(collection.countDocuments(), printed.toString().lines().filter(l -> l.startsWith("test : ")).count());
        } finally {
            // System.out is restored even when an assertion fails, so later tests print normally.
            System.setOut(out);
        }
    }

    @Test
    void addStoresTheRecordWithAnId() {
        assertNotNull(added("added@example.com").getId());
    }

    @Test
    void editSetsTheMapOnTheRecordWithThatId() {
        ObjectId id = added("before-edit@example.com").getId();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id.toHexString());
        map.put("email", "after-edit@example.com");
        service.editRecord((short) 1, "app", map);
        assertEquals("after-edit@example.com", collection.find(Filters.eq("_id", id)).first().getEmail());

        // A freshly generated id matches no stored record, so the edit must change nothing and the
        // new email must appear nowhere.
        map.put("id", new ObjectId().toHexString());
        map.put("email", "nobody-edited@example.com");
        service.editRecord((short) 1, "app", map);
        assertEquals(0, collection.countDocuments(Filters.eq("email", "nobody-edited@example.com")));
    }

    @Test
    void deleteRemovesTheRecordWithThatId() {
        ObjectId id = added("to-delete@example.com").getId();
        // The record is addressed by its hex id, and the test expects it to be gone afterwards.
        service.deleteRecord((short) 1, "app", id.toHexString(), "nobody@example.com");
        assertNull(collection.find(Filters.eq("_id", id)).first());
    }
}

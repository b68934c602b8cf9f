/*
 * Checks the deployed somebody service end to end through a remote lookup and a local lookup. An
 * in-memory Mongo server on localhost:27017 and a separate reader client are set up once for all
 * tests. Each test gets a proxy, and storedThrough casts it to SomebodyServiceInterfance, inserts
 * one record and counts the matches in the database.
 */
package com.bit.engine.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mivobex.engine.model.Somebody;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.model.Filters;

import de.bwaldvogel.mongo.InMemoryMongoServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs against the WildFly that the build starts with engine.war deployed.
 */
class EJB3ConnectionV3IT {

    static InMemoryMongoServer server;
    static MongoClient reader;

    @BeforeAll
    static void start() {
        server = new InMemoryMongoServer();
        server.bind("localhost", 27017);
        reader = MongoClients.create("mongodb://localhost:27017");
    }

    @AfterAll
    static void stop() throws Exception {
        EJB3ConnectionV3.closeContext();
        reader.close();
        server.shutdownNow();
    }

    static Object remote(String password) {
        return EJB3ConnectionV3.connectWildflyRemote("localhost:8080", "client", password, "", "engine", "",
                "somebodyservice", SomebodyServiceInterfance.class.getName(), true);
    }

    static long storedThrough(Object proxy, String email) {
        Somebody somebody = new Somebody();
        somebody.setEmail(email);
        ((SomebodyServiceInterfance) proxy).addNewRecord((short) 1, "somebody", somebody);
        // Counts in database customers directly, not through the service. Each test uses its own
        // email, so a count of 1 means exactly that insert landed.
        return reader.getDatabase("customers").getCollection("somebody").countDocuments(Filters.eq("email", email));
    }

    @Test
    void remoteLookupRefusesAWrongPasswordAndReconnectsAfterClose() throws Exception {
        // A wrong password yields null rather than an exception. The context is then closed before
        // the correct-password lookup, whose proxy must still store a record.
        assertNull(remote("wrong-password"));
        EJB3ConnectionV3.closeContext();
        assertEquals(1, storedThrough(remote("client-pw1!"), "remote@example.com"));
    }

    @Test
    void localLookupNeedsNoCredentials() {
        Object proxy = EJB3ConnectionV3.connectWildflyLocal("engine", "somebodyservice",
                SomebodyServiceInterfance.class.getName());
        assertEquals(1, storedThrough(proxy, "local@example.com"));
    }
}

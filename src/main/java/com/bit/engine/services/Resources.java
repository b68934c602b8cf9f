/*
 * Hands out typed MongoDB collections to service subclasses, using an injected MongoClient. The
 * "customers" database handle is opened on the first call to getMongoCollectionObj and kept per
 * instance, so a collection lookup needs the client to have been injected first.
 */
package com.bit.engine.services;

import com.mivobex.engine.model.Somebody;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Resources {

    public static final String SOMEBODY_COLLECTION = "somebody";

    @Inject
    MongoClient mongoClient ;

    MongoCollection<Somebody> collectionEventObj = null ;

    private MongoDatabase mongoDb = null ;




    public  static Logger logger = LoggerFactory.getLogger(Resources.class);

    protected <T> MongoCollection<T> getMongoCollectionObj(String collection,Class<T> type){
        // The database handle is fetched only once and reused afterwards, and each collection name
        // resolves inside "customers".
        if(mongoDb == null){
            String database = "customers";
            mongoDb = mongoClient.getDatabase(database);
        }
        return mongoDb.getCollection(collection,type);
    }

}

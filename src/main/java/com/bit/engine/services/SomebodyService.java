package com.bit.engine.services;

import com.mivobex.engine.model.Somebody;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.ReturnDocument;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.Stateless;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

/**
 * The Implementation of the SomebodyServiceInterfance to inject
 * Used the Resources as a base to Extend Mongo Resources in the implementation
 */
@Stateless(name = "somebodyservice")
public class SomebodyService extends Resources implements SomebodyServiceInterfance {

    @Override
    public void querySomebody(short clientId, int min, int max, int limit) {
        // clientId, min and max are not used; every call reads up to
        // limit documents from "somebody".
        MongoCollection<Somebody> somebodyCollection = getMongoCollectionObj(SOMEBODY_COLLECTION, Somebody.class);
        // A limit of 0 means no limit in the driver, so the whole collection is read and printed.
        ArrayList<Somebody> findSomebody = somebodyCollection.find().limit(limit).into(new ArrayList<>());
        findSomebody.forEach(k -> System.out.println("test : " + k.getId().toString() + " - " + k.getEmail()));
    }

    @Override
    public void addNewRecord(short clientId, String collection, Somebody somebody) {
        // The collection parameter is ignored; records always go to "somebody".
        MongoCollection<Somebody> somebodyCollection = getMongoCollectionObj(SOMEBODY_COLLECTION, Somebody.class);
        somebodyCollection.insertOne(somebody);
    }

    @Override
    public void editRecord(short clientId, String app, HashMap<String, Object> map) {
        MongoCollection<Somebody> somebodyCollection = getMongoCollectionObj(SOMEBODY_COLLECTION, Somebody.class);
        // The "id" entry must be a 24 hex character ObjectId string, otherwise new ObjectId throws
        // IllegalArgumentException.
        String idToUpdate = (String) map.get("id");
        // The map without its "id" entry becomes the $set document.
        Document newValue = new Document(map);
        newValue.remove("id");
        Bson updateDocument = new Document("$set",newValue);

        // ReturnDocument.AFTER makes s the updated document rather than the one before the change.
        Somebody s = somebodyCollection.findOneAndUpdate(Filters.eq("_id",new ObjectId(idToUpdate)) ,updateDocument, new FindOneAndUpdateOptions().returnDocument(ReturnDocument.AFTER));

        // no document matched the given id
        if (s == null) {
            return;
        }
        logger.info("[] Somebody has changed something. {}", s.getEmail());
    }

    @Override
    public void deleteRecord(short clientId,String app, String id, String email) {
        MongoCollection<Somebody> somebodyCollection = getMongoCollectionObj(SOMEBODY_COLLECTION, Somebody.class);
        // Matches on email or on the record's "_id"; only the first matching document
        // is deleted. id must be a valid ObjectId string.
        somebodyCollection.deleteOne(Filters.or(Filters.eq("email",email),Filters.eq("_id",new ObjectId(id))));
    }









}

package com.bit.engine.services;

import com.mivobex.engine.model.Somebody;

import java.util.HashMap;

import javax.ejb.Remote;

/**
 * The Somebody Service is more of learning experiment,
 * the query method is just a print statement
 */
@Remote
public interface SomebodyServiceInterfance {
    /**
     * Only prints matching records; nothing is returned to the caller.
     */
    void querySomebody(short clientId, int min, int max, int limit);
    void addNewRecord(short clientId, String collection, Somebody somebody);

    /**
     * The map must hold an "id" entry with the ObjectId of the document to change.
     */
    void editRecord(short clientId, String app, HashMap<String,Object> map);

    void deleteRecord(short clientId, String app, String id, String email);


}

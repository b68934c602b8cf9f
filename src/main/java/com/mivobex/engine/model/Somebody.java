package com.mivobex.engine.model;

import org.bson.types.ObjectId;

/**
 * A record of the "somebody" collection; the driver stores its id as "_id".
 */
public class Somebody extends Input {

    /**
     * Stored as "_id", so filters must use "_id" rather than "id"; null until the record is added.
     */
    private ObjectId id;

    private String email;

    public ObjectId getId() {
        return id;
    }

    public void setId(ObjectId id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Supplies one application-wide MongoClient for CDI injection and seeds the "somebody" collection
 * from a bundled JSON file. The producer builds the client on its first call, with a POJO codec
 * registry for the model package and a single seed host, and returns the cached client on later
 * calls. Each call then runs readFile, which parses the resource into Somebody objects and passes
 * them to createSomebody. That step reads the mongoClient field, so it must run after the client
 * exists, and it inserts only when the collection is empty.
 */
package com.mivobex.engine.mongo.producer;

import static org.bson.codecs.configuration.CodecRegistries.fromProviders;
import static org.bson.codecs.configuration.CodecRegistries.fromRegistries;

import com.mivobex.engine.model.Somebody;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.Block;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.connection.ClusterSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.codecs.pojo.PojoCodecProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class MongoProduces {
    MongoClient mongoClient;
    public static Logger logger = LoggerFactory.getLogger(MongoProduces.class);
        @Produces
    public MongoClient mongoClient() {

        String ip = "localhost";
        String port = "27017";
        String user = "";
        String pwd ="";
        String database = "customers";

        if (mongoClient == null) {
            CodecProvider pojoCodecProvider = PojoCodecProvider.builder().register("com.mivobex.engine.model").build();
            // Codecs are looked up in order, so POJO codecs for classes in the model package are
            // found first and the driver's default codecs handle everything else.
            CodecRegistry registry = fromRegistries(fromProviders(pojoCodecProvider), fromRegistries(MongoClientSettings.getDefaultCodecRegistry()));
            MongoCredential credential = MongoCredential.createScramSha1Credential(user, database, pwd.toCharArray());
            List<ServerAddress> seeds = new ArrayList<>();
            int mongoPort = Integer.parseInt(port);
            seeds.add(new ServerAddress(ip, mongoPort));
            MongoClientSettings settings = MongoClientSettings.builder().
                    codecRegistry(registry)
                    .applyToClusterSettings(new Block<ClusterSettings.Builder>() {
                        @Override
                        public void apply(ClusterSettings.Builder builder) {
                            builder.hosts(seeds);
                        }
                    })
                    .build();
            mongoClient = MongoClients.create(settings);
        }

        // Seeding is attempted on every call of the producer, not only when the client is first
        // built.
        readFile();

        return mongoClient;
    }

    public void readFile(){
        String fileName = "JSON_DATA.json";
        // The JSON array is read from the classpath at /data/JSON_DATA.json and mapped to Somebody
        // objects.
        InputStream is = MongoProduces.class.getResourceAsStream("/data/"+fileName);
        ObjectMapper objectMapper = new ObjectMapper();
        List<Somebody> s = null;
        try {
            // On an IOException the error is printed and nothing is seeded.
            s = Arrays.asList(objectMapper.readValue(is, Somebody[].class));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        createSomebody(s);
    }

    public void createSomebody(List<Somebody> somebody){
        String database = "customers";
        MongoDatabase mongoDb = mongoClient.getDatabase(database);
        MongoCollection<Somebody> somebodyCollection = mongoDb.getCollection("somebody"  , Somebody.class);
        // A single existing document skips the whole seed, so a restart against a filled database
        // inserts nothing.
        if(somebodyCollection.countDocuments() > 0){
            return;
        }
        somebody.forEach(k->{
            somebodyCollection.insertOne(k);
        });
    }


}

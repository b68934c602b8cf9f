package com.mivobex.engine.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

// If input is JSON {}
@JsonTypeInfo(
                use = JsonTypeInfo.Id.NAME,
                include = JsonTypeInfo.As.PROPERTY,
                property = "@type")
public abstract class Input implements Serializable {
}

package com.pelnotec.xinstall.internal.model;

import org.json.JSONObject;

/**
 * A record that JsonLineFile appends to its file as one JSON line.
 */
public interface JsonRecord {
    JSONObject toJson();
}

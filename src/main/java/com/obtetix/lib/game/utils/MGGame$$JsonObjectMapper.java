/*
 * Reads and writes MGGame as a flat JSON object of twelve named fields with the Jackson streaming
 * API. parse advances to the start of the object. For each field it moves the parser onto the
 * value and lets parseField pass it to the matching setter. serialize writes the same fields back
 * through the getters in a fixed order, whatever order the input had. Fields absent from the input
 * keep their Java defaults: null for strings and 0 for numbers.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MGGame$$JsonObjectMapper extends JsonMapper<MGGame> {
    @Override
    public MGGame parse(JsonParser jsonParser) throws IOException {
        MGGame instance = new MGGame();
        // A parser not yet advanced has no current token, so it is moved onto the first one before
        // the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as JSON null returns null, so a caller parsing an array gets a
        // null entry for it.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the contents of an object or array value that parseField did not read, keeping
            // the loop aligned on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(MGGame instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Names are matched exactly and case-sensitively; unknown names fall through every branch
        // and are ignored.
        if ("animateIcon".equals(fieldName)) {
            // getValueAsString(null) yields null when the value is JSON null or an object or array
            // rather than a scalar.
            instance.setAnimateIcon(jsonParser.getValueAsString(null));
        } else if ("createTime".equals(fieldName)) {
            // Numeric text is converted, so "1700" and 1700 both give 1700; a value that cannot be
            // converted gives 0.
            instance.setCreateTime(jsonParser.getValueAsLong());
        } else if ("type".equals(fieldName)) {
            // Read as a plain int and not checked against the MGGame.GameType constants.
            instance.setType(jsonParser.getValueAsInt());
        } else if ("icon".equals(fieldName)) {
            instance.setIcon(jsonParser.getValueAsString(null));
        } else if ("zipEntry".equals(fieldName)) {
            instance.setZipEntry(jsonParser.getValueAsString(null));
        } else if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        } else if ("nativeAdId".equals(fieldName)) {
            instance.setNativeAdId(jsonParser.getValueAsString(null));
        } else if ("rewardedVideoId".equals(fieldName)) {
            instance.setRewardedVideoId(jsonParser.getValueAsString(null));
        } else if ("url".equals(fieldName)) {
            instance.setUrl(jsonParser.getValueAsString(null));
        } else if ("useZip".equals(fieldName)) {
            instance.setUseZip(jsonParser.getValueAsInt());
        } else if ("zipMd5".equals(fieldName)) {
            instance.setZipMd5(jsonParser.getValueAsString(null));
        } else if ("zipUrl".equals(fieldName)) {
            instance.setZipUrl(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(MGGame object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // String fields are written only when non-null, so a null becomes an absent key rather
        // than a JSON null.
        if (object.getAnimateIcon() != null) {
            jsonGenerator.writeStringField("animateIcon", object.getAnimateIcon());
        }
        // Primitive fields are always written, so an unset createTime or type comes out as 0.
        jsonGenerator.writeNumberField("createTime", object.getCreateTime());
        jsonGenerator.writeNumberField("type", object.getType());
        if (object.getIcon() != null) {
            jsonGenerator.writeStringField("icon", object.getIcon());
        }
        if (object.getZipEntry() != null) {
            jsonGenerator.writeStringField("zipEntry", object.getZipEntry());
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        if (object.getNativeAdId() != null) {
            jsonGenerator.writeStringField("nativeAdId", object.getNativeAdId());
        }
        if (object.getRewardedVideoId() != null) {
            jsonGenerator.writeStringField("rewardedVideoId", object.getRewardedVideoId());
        }
        if (object.getUrl() != null) {
            jsonGenerator.writeStringField("url", object.getUrl());
        }
        jsonGenerator.writeNumberField("useZip", object.getUseZip());
        if (object.getZipMd5() != null) {
            jsonGenerator.writeStringField("zipMd5", object.getZipMd5());
        }
        if (object.getZipUrl() != null) {
            jsonGenerator.writeStringField("zipUrl", object.getZipUrl());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}

/*
 * Collects request parameters into three parallel views: a Gson JsonObject, a map of the raw
 * values and a map of their String forms. The typed add overloads write one key and value to all
 * three at once. As a second route, add(String...) queues key names that forKeyAdd later pairs
 * with values by position. addAll feeds a map through that key route without disturbing keys
 * already queued. The build methods return the builder's own JsonObject and maps, not copies.
 */
package com.qihoo.qiotlink.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 请求参数 Builder
 */
public class HttpRBodyBuilder {

    public HttpRBodyBuilder() {
    }

    /**
     * Static factory, the only way to get a Builder from outside, since its constructor is
     * private.
     */
    public static Builder Builder() {
        return new Builder();
    }

    public final static class Builder {
        /**
         * Raw values by key; each add and forKeyAdd call writes the same key to all three views,
         * and a repeated key overwrites the earlier value in each.
         */
        private Map<String, Object> requestBodyMap = new HashMap<>();
        private Map<String, String> requestBodyStringMap = new HashMap<>();

        /**
         * Key names waiting to be paired with values by forKeyAdd; entries are never removed.
         */
        private List<String> keys = new ArrayList<>();

        private JsonObject requestBody;

        private Builder() {
            this.requestBody = new JsonObject();
        }

        public Builder add(String key, String value) {
            this.requestBody.addProperty(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            this.requestBodyStringMap.put(key, value);
            return this;
        }

        public Builder add(String key, Number value) {
            this.requestBody.addProperty(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            // String.valueOf turns a null value into the text "null" in the string map.
            this.requestBodyStringMap.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, Boolean value) {
            this.requestBody.addProperty(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            this.requestBodyStringMap.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, Character value) {
            this.requestBody.addProperty(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            this.requestBodyStringMap.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, JsonObject value) {
            this.requestBody.add(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            this.requestBodyStringMap.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, JsonArray value) {
            this.requestBody.add(key, value);  //新增参数
            this.requestBodyMap.put(key, value);
            this.requestBodyStringMap.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Only queues key names; nothing reaches the JSON or the maps until forKeyAdd supplies
         * values.
         */
        public Builder add(String... keys) {
            for (int i = 0; i < keys.length; i++) {
                this.keys.add(keys[i]);
            }
            return this;
        }

        /**
         * Both arrays are filled in the same pass over the key set, so keyArr[i] always matches
         * valureArr[i], whatever order the HashMap iterates in.
         */
        public Builder addAll(Map<String, Object> bodyMap) {
            Set<String> keys = bodyMap.keySet();
            String[] keyArr = new String[keys.size()];
            Object[] valureArr = new Object[keys.size()];

            int i = 0;
            for (String key : keys) {
                Object value = bodyMap.get(key);
                keyArr[i] = key;
                valureArr[i] = value;
                i++;
            }
            // The queued keys are set aside and restored afterwards, so after add("a") and addAll
            // of {b=1}, a later forKeyAdd(2) still sets a to 2.
            List<String> queued = this.keys;
            this.keys = new ArrayList<>();
            this.add(keyArr);
            this.forKeyAdd(valureArr);
            this.keys = queued;
            return this;
        }

        /**
         * Replaces only the JSON view; the two maps keep their old entries, so buildJson and
         * buildMap can disagree after this call.
         */
        public void setRequestBody(JsonObject jsonObject) {
            this.requestBody = jsonObject;
        }

        public Builder forKeyAdd(Object... values) {
            // Values are paired with keys from index 0, and extra values or keys are ignored. With
            // keys [a, b, c], forKeyAdd(1, 2) sets a=1 and b=2 and leaves c out. Queued keys are
            // not used up, so a second call writes the same keys again.
            int min = Math.min(values.length, this.keys.size());
            for (int i = 0; i < min; i++) {
                Object value = values[i];
                String key = this.keys.get(i);
                this.requestBodyMap.put(key, value);
                this.requestBodyStringMap.put(key, String.valueOf(value));
                if (value instanceof String) {
                    this.requestBody.addProperty(key, (String) value);
                } else if (value instanceof Number) {
                    this.requestBody.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    this.requestBody.addProperty(key, (Boolean) value);
                } else if (value instanceof Character) {
                    this.requestBody.addProperty(key, (Character) value);
                } else if (value instanceof JsonObject) {
                    this.requestBody.add(key, (JsonObject) value);
                } else if (value instanceof JsonArray) {
                    // A value of any other type, null included, goes into both maps but not into
                    // the JSON object.
                    this.requestBody.add(key, (JsonArray) value);
                }
            }
            return this;
        }

        public JsonObject buildJson() {
            // Returns the live object, so adds made after this call still show up in it.
            return requestBody;
        }

        public Map<String, Object> buildMap() {
            return requestBodyMap;
        }

        public Map<String, String> buildStrMap() {
            return requestBodyStringMap;
        }
    }
}

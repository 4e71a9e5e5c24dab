/*
 * Holds the properties, services and events fastjson parses from a thing model. The outer class is
 * not Parcelable, but its Property, Attribute and EventAttribute parts each are. Each part writes
 * itself as one JSON string and parses that string back. Nested values such as a Property's
 * DataType or an Attribute's property list travel inside that same string, so DataType needs no
 * Parcelable of its own.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import unnamed.EmptySerializable;

/**
 * A device's thing model as far as scenes use it: its properties, services and events. The parts
 * travel between scene pages as Parcelables, written as their JSON text.
 */
public class DeviceTslResponse extends EmptySerializable {
    /**
     * Any of these lists stays null when the reply lacks its key, so callers check before
     * iterating.
     */
    public List<Property> properties;
    public List<Attribute> services;
    public List<EventAttribute> events;

    public List<Property> getProperties() {
        return properties;
    }

    public List<Attribute> getServices() {
        return services;
    }

    public List<EventAttribute> getEvents() {
        return events;
    }

    /**
     * A value's type ("bool", "enum", "int", "float", "text" ...) and its specs, e.g. the names of
     * the enum values by value.
     */
    public static class DataType extends EmptySerializable {
        public String type;
        /**
         * specs holds whatever object fastjson parsed for each key, so nested structures arrive as
         * generic JSON objects or arrays, and callers cast by type.
         */
        public Map<String, Object> specs;

        public String getType() {
            return type;
        }

        public Map<String, Object> getSpecs() {
            return specs;
        }
    }

    /**
     * A property, or an output of an event (then eventCode names the event).
     */
    public static class Property extends EmptySerializable implements Parcelable {
        public String identifier;
        public String name;
        public DataType dataType;
        /**
         * Stays null unless the reply or setEventCode fills it.
         */
        public String eventCode;

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public DataType getDataType() {
            return dataType;
        }

        public String getEventCode() {
            return eventCode;
        }

        /**
         * An event holds its outputs as Property objects with no link back, so code tags each
         * output after parsing to know which event it came from.
         */
        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the property with its DataType and eventCode as one JSON string. flags are
            // ignored.
            dest.writeString(JSON.toJSONString(this));
        }

        public static final Creator<Property> CREATOR = new Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel in) {
                // Parses the string back, so a field the reading class lacks is dropped and a new
                // one it expects stays null.
                return JSON.parseObject(in.readString(), Property.class);
            }

            @Override
            public Property[] newArray(int size) {
                return new Property[size];
            }
        };
    }

    /**
     * A service with the properties it takes.
     */
    public static class Attribute extends EmptySerializable implements Parcelable {
        public String identifier;
        public String name;
        /**
         * A service's input parameters as Property objects. They go into the same JSON string when
         * the Attribute is parceled.
         */
        public List<Property> properties;

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public List<Property> getProperties() {
            return properties;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The nested properties and their DataTypes are written inside this one string, so the
            // receiver gets the full tree back from a single readString.
            dest.writeString(JSON.toJSONString(this));
        }

        public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
            @Override
            public Attribute createFromParcel(Parcel in) {
                return JSON.parseObject(in.readString(), Attribute.class);
            }

            @Override
            public Attribute[] newArray(int size) {
                return new Attribute[size];
            }
        };
    }

    /**
     * An event with the values it reports.
     */
    public static class EventAttribute extends EmptySerializable implements Parcelable {
        public String identifier;
        public String name;
        /**
         * The event's output values. An eventCode set on them survives parceling because it is
         * part of the JSON.
         */
        public List<Property> outputData;

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public List<Property> getOutputData() {
            return outputData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(JSON.toJSONString(this));
        }

        public static final Creator<EventAttribute> CREATOR = new Creator<EventAttribute>() {
            @Override
            public EventAttribute createFromParcel(Parcel in) {
                return JSON.parseObject(in.readString(), EventAttribute.class);
            }

            @Override
            public EventAttribute[] newArray(int size) {
                // Only sizes the array. The framework fills it by calling createFromParcel for
                // each element.
                return new EventAttribute[size];
            }
        };
    }
}

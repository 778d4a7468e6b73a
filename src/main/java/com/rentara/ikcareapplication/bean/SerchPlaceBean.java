package com.rentara.ikcareapplication.bean;

import java.util.List;

/**
 * A geocoding search result, filled by Gson; only the formatted addresses are read.
 */
public class SerchPlaceBean {

    private List<ResultsEntity> results;

    public List<ResultsEntity> getResults() {
        return results;
    }

    public static class ResultsEntity {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}

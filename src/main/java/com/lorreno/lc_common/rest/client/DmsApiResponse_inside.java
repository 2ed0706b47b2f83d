package com.lorreno.lc_common.rest.client;

/**
 * The answer to a DmsApiRequest_inside: an XML body, which the subclass reads in parse() (see
 * HSxml_inside).
 */
public abstract class DmsApiResponse_inside extends HsviewResponse_inside {

    @Override
    public abstract void parse();
}

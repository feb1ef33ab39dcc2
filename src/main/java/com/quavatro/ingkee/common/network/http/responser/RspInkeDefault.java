/*
 * Default responder that maps the raw JSON text onto an instance of the given entity class through
 * JsonEntityParser. The body step counts as successful only when a non-null entity results, and
 * BaseInkeResponser logs a parse error otherwise.
 */
package com.quavatro.ingkee.common.network.http.responser;

import com.quavatro.ingkee.common.base.utils.json.JsonEntityParser;

import org.json.JSONObject;

public class RspInkeDefault<E> extends BaseInkeResponser {

    private static final String TAG = RspInkeDefault.class.getSimpleName();

    private Class<E> entityClass;
    protected E resultEntity;

    public RspInkeDefault(Class<E> entityClass) {
        super();
        this.entityClass = entityClass;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    @Override
    public boolean parserBody(String rawResult, JSONObject headerJson) {
        // Parses the whole raw text, header fields included, not a nested sub-object.
        resultEntity = JsonEntityParser.parse(rawResult, this.entityClass);
        return resultEntity != null;
    }
}

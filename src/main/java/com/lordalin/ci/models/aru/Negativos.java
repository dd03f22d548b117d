/*
 * Maps an XML "Negativos" element to a result, an id and an error text. Any of the three is null
 * when its element is missing.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Negativos", strict = false)
public class Negativos implements Serializable {

    @Element(name = "Resultado", required = false)
    private String Resultado;

    /**
     * The element name is lowercase "id", unlike the capitalised names of the other elements.
     */
    @Element(name = "id", required = false)
    private String id;

    @Element(name = "Error", required = false)
    private String Error;

    public Negativos() {
    }

    public String getResultado() {
        return Resultado;
    }

    public String getId() {
        return id;
    }

    public String getError() {
        return Error;
    }
}

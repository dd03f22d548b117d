/*
 * Holds the address and network details of a box as read from XML by the Simple framework. Each
 * element is optional, unknown elements are skipped, and each getter returns the raw field, so any
 * of them can be null.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Datos", strict = false)
public class Datos implements Serializable {

    @Element(name = "CajaTerminal", required = false)
    private String CajaTerminal;

    @Element(name = "Central", required = false)
    private String Central;

    @Element(name = "Distancia", required = false)
    private String Distancia;

    /**
     * The XML names carry a "Caja" prefix that the field names drop, so a rename on either side
     * must keep the annotation's name in step with the XML.
     */
    @Element(name = "CajaCity", required = false)
    private String City;

    @Element(name = "CajaCodPostal", required = false)
    private String CodPostal;

    @Element(name = "CajaTipoVia", required = false)
    private String TipoVia;

    @Element(name = "CajaDirec", required = false)
    private String Direc;

    @Element(name = "CajaNumVia", required = false)
    private String NumVia;

    public Datos() {
    }

    public String getCentral() {
        return Central;
    }

    public String getCajaTerminal() {
        return CajaTerminal;
    }

    public String getDistancia() {
        // Returned as text, not as a number. Callers that need arithmetic must parse it and deal
        // with null or malformed values.
        return Distancia;
    }

    public String getCity() {
        return City;
    }

    public String getCodPostal() {
        return CodPostal;
    }

    public String getTipoVia() {
        return TipoVia;
    }

    public String getDirec() {
        return Direc;
    }

    public String getNumVia() {
        return NumVia;
    }
}

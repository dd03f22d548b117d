/*
 * Holds one actuación read from XML by the Simple framework, with dates, status, alias, a province
 * number and a list of sold products. The `strict = false` setting makes the reader skip unknown
 * elements, and every field is optional. Several getters replace a missing value with an empty
 * string or an empty list and keep it in the field, so later calls return that same object.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Actuacion", strict = false)
public class Actuacion implements Serializable {

    @Element(name = "Identificador", required = false)
    private String Identificador;

    @Element(name = "Alias", required = false)
    private String Alias;

    @Element(name = "FxActua", required = false)
    private String FxActua;

    @Element(name = "FxLlamada", required = false)
    private String FxLlamada;

    @Element(name = "FxVenta", required = false)
    private String FxVenta;

    @Element(name = "EstadoActuacion", required = false)
    private String EstadoActuacion;

    @Element(name = "MotivoVentaNo", required = false)
    private String MotivoVentaNo;

    /**
     * This is a primitive, so when the element is absent it stays 0 rather than null.
     */
    @Element(name = "Prov", required = false)
    private int Prov;

    /**
     * Stays null after parsing when the element is absent. getProductos_vendidos fills it in on
     * first call.
     */
    @ElementList(name = "Productos_vendidos", required = false)
    private List<Producto> Productos_vendidos;

    public Actuacion() {
    }

    /**
     * Unlike most getters here, this returns null when the element was absent.
     */
    public String getIdentificador() {
        return Identificador;
    }

    public int getProv() {
        return Prov;
    }

    /**
     * Turns null into "" once and stores it, so callers can call string methods without a null
     * check.
     */
    public String getFxLlamada() {
        if (FxLlamada == null) {
            FxLlamada = "";
        }
        return FxLlamada;
    }

    public String getFxVenta() {
        if (FxVenta == null) {
            FxVenta = "";
        }
        return FxVenta;
    }

    /**
     * May return null. Compare it with the constant first, or check for null, before calling
     * methods on it.
     */
    public String getEstadoActuacion() {
        return EstadoActuacion;
    }

    /**
     * Creates and stores an empty list when none was parsed. Items a caller adds to the returned
     * list therefore stay on this object.
     */
    public List<Producto> getProductos_vendidos() {
        if (Productos_vendidos == null) {
            Productos_vendidos = new ArrayList<>();
        }
        return Productos_vendidos;
    }

    public String getAlias() {
        if (Alias == null) {
            Alias = "";
        }
        return Alias;
    }

    public String getFxActua() {
        if (FxActua == null) {
            FxActua = "";
        }
        return FxActua;
    }

    public String getMotivoVentaNo() {
        if (MotivoVentaNo == null) {
            MotivoVentaNo = "";
        }
        return MotivoVentaNo;
    }
}

/*
 * Describes one sold product by name, channel and payment. It can be read from XML or built and
 * changed in code through its setters.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Producto", strict = false)
public class Producto implements Serializable {

    @Element(name = "Nombre", required = false)
    private String Nombre;

    @Element(name = "Canal", required = false)
    private String Canal;

    @Element(name = "Pago", required = false)
    private String Pago;

    /**
     * Private, so code outside the class must use the three-argument constructor. The XML reader
     * builds instances by reflection.
     */
    private Producto() {}

    /**
     * Stores the three values unchanged. Nulls are allowed and stay null.
     */
    public Producto(String nombre, String canal, String pago) {
        Nombre = nombre;
        Canal = canal;
        Pago = pago;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getCanal() {
        return Canal;
    }

    public void setCanal(String canal) {
        Canal = canal;
    }

    public String getPago() {
        return Pago;
    }

    public void setPago(String pago) {
        Pago = pago;
    }
}

/*
 * Maps an XML "NegativosCaja" element to a technician, an id, a negativo text, a state and a
 * nested Datos block. It can be filled by the XML reader through the empty constructor or built in
 * code through the five-argument one.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NegativosCaja", strict = false)
public class NegativosCaja implements Serializable {

    @Element(name = "Tecnico", required = false)
    private String Tecnico;

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "Negativo", required = false)
    private String Negativo;

    /**
     * The field has the same name as its type. Java still resolves `Datos` in type positions to
     * the class, so the getter's return type is not affected.
     */
    @Element(name = "Datos", required = false)
    private Datos Datos;

    @Element(name = "Estado", required = false)
    private String Estado;

    public NegativosCaja() {
    }

    /**
     * Stores each argument as given, with no checks, so null values are kept as they are.
     */
    public NegativosCaja(String tecnico, String id, String negativo, com.lordalin.ci.models.aru.Datos datos, String estado) {
        Tecnico = tecnico;
        this.id = id;
        Negativo = negativo;
        Datos = datos;
        Estado = estado;
    }

    public String getTecnico() {
        return Tecnico;
    }

    public String getId() {
        return id;
    }

    public String getNegativo() {
        return Negativo;
    }

    public Datos getDatos() {
        return Datos;
    }

    public String getEstado() {
        return Estado;
    }
}

/*
 * Maps the XML "Respuesta" root to one object that can carry a session token, technician profile
 * values, a list of actuaciones and nested Negativos, NegativosCaja and NegativosConfirma results.
 * Because every element is optional and unknown ones are skipped, one class can hold replies of
 * different shapes. Callers tell them apart by which getters return non-null.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Respuesta", strict = false)
public class Respuesta implements Serializable {

    @Element(name = "token", required = false)
    private String token;

    @Element(name = "timestamp", required = false)
    private String timestamp;

    @Element(name = "usuario", required = false)
    private String usuario;

    /**
     * Holds the error text when a reply carries one. Check it before trusting the other fields.
     */
    @Element(name = "Error", required = false)
    private String Error;

    @Element(name = "FxRevisado", required = false)
    private String FxRevisado;

    @Element(name = "Tecnico", required = false)
    private String Tecnico;

    @Element(name = "Ec", required = false)
    private String Ec;

    @Element(name = "EcNombre", required = false)
    private String EcNombre;

    /**
     * Like iniciativas, this int reads as 0 when the element is missing, so 0 cannot be told apart
     * from an absent value.
     */
    @Element(name = "Prov", required = false)
    private int Prov;

    @Element(name = "Movil", required = false)
    private String Movil;

    @Element(name = "iniciativas", required = false)
    private int iniciativas;

    /**
     * Declared as ArrayList rather than List, so the getter hands out the concrete type.
     */
    @ElementList(name = "Actuaciones", required = false)
    private ArrayList<Actuacion> Actuaciones;

    /**
     * Each nested result is null unless the reply contained that element.
     */
    @Element(name = "Negativos", required = false)
    private Negativos Negativos;

    @Element(name = "NegativosCaja", required = false)
    private NegativosCaja NegativosCaja;

    @Element(name = "NegativosConfirma", required = false)
    private NegativosConfirma NegativosConfirma;

    @Element(name = "Resultado", required = false)
    private String Resultado;

    public Respuesta() {
    }

    public String getError() {
        return Error;
    }

    public String getToken() {
        return token;
    }

    public String getFxRevisado() {
        return FxRevisado;
    }

    public String getTecnico() {
        return Tecnico;
    }

    public String getEc() {
        return Ec;
    }

    public String getEcNombre() {
        return EcNombre;
    }

    public int getProv() {
        return Prov;
    }

    public String getMovil() {
        return Movil;
    }

    public int getIniciativas() {
        return iniciativas;
    }

    /**
     * Builds and keeps an empty list when none was parsed. Iterating over it is then always
     * possible, and additions persist on this object.
     */
    public ArrayList<Actuacion> getActuaciones() {
        if (Actuaciones == null) {
            Actuaciones = new ArrayList<>();
        }
        return Actuaciones;
    }

    public Negativos getNegativos() {
        return Negativos;
    }

    public NegativosCaja getNegativosCaja() {
        return NegativosCaja;
    }

    public NegativosConfirma getNegativosConfirma() {
        return NegativosConfirma;
    }

}

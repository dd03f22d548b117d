/*
 * Serializable holder for one profile: five text values and the int Prov, set through three
 * constructors or, for Movil, Ec, Prov and EcNombre, through setters. Tecnico and FxRevisado have
 * no setters, so they change only by building a new object.
 */
package com.lordalin.ci.models;

import java.io.Serializable;

public class Profile implements Serializable {
    private String Tecnico;
    private String EcNombre;
    private String Ec;
    private String Movil;
    private int Prov;
    private String FxRevisado;

    public Profile() {
    }

    public Profile(String Tecnico) {
        this.Tecnico = Tecnico;
    }

    public Profile(String FxRevisado, String Tecnico, String Ec, String EcNombre, int Prov, String Movil) {
        this.FxRevisado = FxRevisado;
        this.Tecnico = Tecnico;
        this.Ec = Ec;
        this.EcNombre = EcNombre;
        this.Prov = Prov;
        this.Movil = Movil;
    }

    public String getTecnico() {
        return Tecnico;
    }

    public String getEcNombre() {
        return EcNombre;
    }

    public int getProv() {
        return Prov;

    }

    public String getMovil() {
        // A missing Movil is stored as an empty string on first read, so this getter never returns
        // null.
        if (Movil == null) {
            Movil = "";
        }
        return Movil;
    }

    public String getEc() {
        return Ec;
    }

    public void setMovil(String movil) {
        Movil = movil;
    }

    public String getFxRevisado() {
        return FxRevisado;
    }

    public void setEc(String ec) {
        Ec = ec;
    }

    public void setProv(int prov) {
        Prov = prov;
    }

    public void setEcNombre(String ecNombre) {
        EcNombre = ecNombre;
    }

}

/*
 * Carries only the Resultado text of an XML confirmation element. It is null when that element is
 * absent.
 */
package com.lordalin.ci.models.aru;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NegativosConfirma", strict = false)
public class NegativosConfirma implements Serializable {

    @Element(name = "Resultado", required = false)
    private String Resultado;

    public NegativosConfirma() {
    }

    public String getResultado() {
        return Resultado;
    }
}

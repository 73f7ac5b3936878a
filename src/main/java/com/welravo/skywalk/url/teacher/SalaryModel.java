/*
 * Gson-mapped response holding one Salary record under "salary" and a list of Transaction records
 * under "transaction". Both inner types are plain field holders whose JSON keys come only from the
 * @SerializedName strings, so renaming a Java field leaves parsing intact while editing an
 * annotation string breaks it. Values arrive mostly as text and nothing here parses or validates
 * them. Both types carry idSalaryStr, but as Integer in Salary and as String in Transaction, so
 * matching a transaction to the record needs a conversion.
 */
package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalaryModel {

    @SerializedName("salary")
    @Expose
    private Salary salary;
    /**
     * Null when the key is absent, but an empty JSON array gives an empty list, so callers must
     * handle both before iterating.
     */
    @SerializedName("transaction")
    @Expose
    private List<Transaction> transaction = null;

    public Salary getSalary() {
        return salary;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    public List<Transaction> getTransaction() {
        return transaction;
    }

    public void setTransaction(List<Transaction> transaction) {
        this.transaction = transaction;
    }

    public class Salary {

        @SerializedName("idSalaryStr")
        @Expose
        private Integer idSalaryStr;
        @SerializedName("idSchool")
        @Expose
        private String idSchool;
        @SerializedName("idTeacher")
        @Expose
        private String idTeacher;
        /**
         * This value and vda, hra, conv, epf and esi are kept as text exactly as sent; numeric use
         * needs parsing first, e.g. Double.parseDouble, which throws NumberFormatException on
         * non-numeric text.
         */
        @SerializedName("basicSalary")
        @Expose
        private String basicSalary;
        @SerializedName("vda")
        @Expose
        private String vda;
        @SerializedName("hra")
        @Expose
        private String hra;
        @SerializedName("conv")
        @Expose
        private String conv;
        @SerializedName("epf")
        @Expose
        private String epf;
        /**
         * Kept as a String, so any leading zeros in the number survive.
         */
        @SerializedName("epf_accountno")
        @Expose
        private String epfAccountno;
        @SerializedName("esi")
        @Expose
        private String esi;
        @SerializedName("esi_accountno")
        @Expose
        private String esiAccountno;
        /**
         * Timestamps remain the server's text; this class does no date parsing.
         */
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        /**
         * Declared as Object, so Gson picks the Java type from the JSON value: null stays null, a
         * string becomes String, a number Double and an object a map, and callers must check the
         * type before casting.
         */
        @SerializedName("created_by")
        @Expose
        private Object createdBy;
        @SerializedName("updated_by")
        @Expose
        private Object updatedBy;

        public Integer getIdSalaryStr() {
            return idSalaryStr;
        }

        public void setIdSalaryStr(Integer idSalaryStr) {
            this.idSalaryStr = idSalaryStr;
        }

        public String getIdSchool() {
            return idSchool;
        }

        public void setIdSchool(String idSchool) {
            this.idSchool = idSchool;
        }

        public String getIdTeacher() {
            return idTeacher;
        }

        public void setIdTeacher(String idTeacher) {
            this.idTeacher = idTeacher;
        }

        public String getBasicSalary() {
            return basicSalary;
        }

        public void setBasicSalary(String basicSalary) {
            this.basicSalary = basicSalary;
        }

        public String getVda() {
            return vda;
        }

        public void setVda(String vda) {
            this.vda = vda;
        }

        public String getHra() {
            return hra;
        }

        public void setHra(String hra) {
            this.hra = hra;
        }

        public String getConv() {
            return conv;
        }

        public void setConv(String conv) {
            this.conv = conv;
        }

        public String getEpf() {
            return epf;
        }

        public void setEpf(String epf) {
            this.epf = epf;
        }

        public String getEpfAccountno() {
            return epfAccountno;
        }

        public void setEpfAccountno(String epfAccountno) {
            this.epfAccountno = epfAccountno;
        }

        public String getEsi() {
            return esi;
        }

        public void setEsi(String esi) {
            this.esi = esi;
        }

        public String getEsiAccountno() {
            return esiAccountno;
        }

        public void setEsiAccountno(String esiAccountno) {
            this.esiAccountno = esiAccountno;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public Object getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }

    }


    /**
     * Also a non-static inner class; each element of the transaction list is one of these.
     */
    public class Transaction {

        @SerializedName("idEmpPayment")
        @Expose
        private Integer idEmpPayment;
        @SerializedName("idSchool")
        @Expose
        private String idSchool;
        @SerializedName("idTeacher")
        @Expose
        private String idTeacher;
        /**
         * String here but Integer in Salary, so a direct equals between the two always returns
         * false; compare String.valueOf(salary.getIdSalaryStr()) with this value, or parse this
         * side first.
         */
        @SerializedName("idSalaryStr")
        @Expose
        private String idSalaryStr;
        /**
         * advance and deduction are held as text like the Salary values and need the same parsing
         * before any arithmetic.
         */
        @SerializedName("advance")
        @Expose
        private String advance;
        @SerializedName("deduction")
        @Expose
        private String deduction;
        /**
         * Object, like createdBy, so its runtime type depends on the JSON value received.
         */
        @SerializedName("deductionRemarks")
        @Expose
        private Object deductionRemarks;
        /**
         * The month is stored as whatever label the server sends; no format is enforced here.
         */
        @SerializedName("monthName")
        @Expose
        private String monthName;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("created_by")
        @Expose
        private Object createdBy;
        @SerializedName("updated_by")
        @Expose
        private Object updatedBy;

        public Integer getIdEmpPayment() {
            return idEmpPayment;
        }

        public void setIdEmpPayment(Integer idEmpPayment) {
            this.idEmpPayment = idEmpPayment;
        }

        public String getIdSchool() {
            return idSchool;
        }

        public void setIdSchool(String idSchool) {
            this.idSchool = idSchool;
        }

        public String getIdTeacher() {
            return idTeacher;
        }

        public void setIdTeacher(String idTeacher) {
            this.idTeacher = idTeacher;
        }

        public String getIdSalaryStr() {
            return idSalaryStr;
        }

        public void setIdSalaryStr(String idSalaryStr) {
            this.idSalaryStr = idSalaryStr;
        }

        public String getAdvance() {
            return advance;
        }

        public void setAdvance(String advance) {
            this.advance = advance;
        }

        public String getDeduction() {
            return deduction;
        }

        public void setDeduction(String deduction) {
            this.deduction = deduction;
        }

        public Object getDeductionRemarks() {
            return deductionRemarks;
        }

        public void setDeductionRemarks(Object deductionRemarks) {
            this.deductionRemarks = deductionRemarks;
        }

        public String getMonthName() {
            return monthName;
        }

        public void setMonthName(String monthName) {
            this.monthName = monthName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public Object getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }

    }

}

/*
 * Lexer of the OCL constraints written by rwd.ocl.spiderdiagram.SpiderDiagram2Ocl, e.g.
 * "context OclVoid inv: let setA: Set(OclAny) = OclAny.allInstances()->select(x : OclAny |
 * x.oclIsKindOf(RwD::A)) in (setA->size() >= 1)". Generates rwd.ocl.spiderdiagram.parser.Yylex,
 * the scanner of the CUP parser Yyparse (src/main/cup/ocl.cup).
 */
package rwd.ocl.spiderdiagram.parser;

import java_cup.runtime.Symbol;

import uk.ac.kent.cs.kmf.util.ILog;

%%

%public
%class Yylex
%cup
%unicode
%line
%column

%eofval{
	return symbol(sym.EOF);
%eofval}

%{
	/** Message logger */
	protected ILog log;

	public void setLog(ILog log) {
		this.log = log;
	}

	private Symbol symbol(int type) {
		return new Symbol(type, yyline + 1, yycolumn + 1);
	}

	private Symbol symbol(int type, Object value) {
		return new Symbol(type, yyline + 1, yycolumn + 1, value);
	}
%}

Name       = [:jletter:] [:jletterdigit:]*
Integer    = [0-9]+
WhiteSpace = [ \t\f\r\n]+

%%

"context"     { return symbol(sym.CONTEXT); }
"inv"         { return symbol(sym.INV); }
"let"         { return symbol(sym.LET); }
"in"          { return symbol(sym.IN); }
"and"         { return symbol(sym.AND); }
"or"          { return symbol(sym.OR); }
"not"         { return symbol(sym.NOT); }
"implies"     { return symbol(sym.IMPLIES); }
"true"        { return symbol(sym.TRUE); }
"false"       { return symbol(sym.FALSE); }
"Set"         { return symbol(sym.SET); }
"::"          { return symbol(sym.DCOLON); }
"->"          { return symbol(sym.ARROW); }
"."           { return symbol(sym.DOT); }
"("           { return symbol(sym.LPAREN); }
")"           { return symbol(sym.RPAREN); }
","           { return symbol(sym.COMMA); }
":"           { return symbol(sym.COLON); }
"|"           { return symbol(sym.BAR); }
"="           { return symbol(sym.EQ); }
"<>"          { return symbol(sym.NEQ); }
"<="          { return symbol(sym.LE); }
">="          { return symbol(sym.GE); }
"<"           { return symbol(sym.LT); }
">"           { return symbol(sym.GT); }
{Name}        { return symbol(sym.NAME, yytext()); }
{Integer}     { return symbol(sym.INTEGER, Integer.valueOf(yytext())); }
{WhiteSpace}  { /* skip */ }
[^]           { log.reportError("Illegal character '" + yytext() + "' at line " + (yyline + 1)
                  + ", column " + (yycolumn + 1)); }

CREATE FUNCTION ${schema}.${name}(${arguments})
RETURNS ${returnType}
LANGUAGE plpgsql
AS $function$
BEGIN
    RETURN${result};
END;
$function$
